// Stand-in for Google Play services' BaseImplementation (com.google.android.gms.internal.f), which
// is not served here: only the callback a request is answered through.
package com.google.android.gms.internal;

/** Holds the callback type. */
public final class f {
    private f() {
    }

    /** Takes the result a request is answered with. */
    public interface b_2<R> {
        void setResult(R result);
    }
}
