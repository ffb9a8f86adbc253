// Stand-in for Google Play services' Status (com.google.android.gms.common.api.Status), which is
// not served here: a status code, 0 for success; it is a result of its own.
package com.google.android.gms.common.api;

/** A request's status code. */
public final class Status implements m {
    /**
     * Only a code is held, with no message or resolution.
     */
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** The status code. */
    public int h() {
        return code;
    }

    @Override
    public Status a() {
        return this;
    }
}
