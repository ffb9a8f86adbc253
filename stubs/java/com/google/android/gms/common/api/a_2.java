// Stand-in for Google Play services' Api (com.google.android.gms.common.api.a_2), which is not
// served here: only its nested client type.
package com.google.android.gms.common.api;

/** Holds the client type. */
public final class a_2 {
    private a_2() {
    }

    /** A connected service client that requests run on. */
    public interface c_2 {
    }
}
