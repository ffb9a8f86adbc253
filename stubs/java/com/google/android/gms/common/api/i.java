// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api.i), which
// is not served here: the result a request ends in.
package com.google.android.gms.common.api;

/** The result of a request, once it has ended. */
public interface i<R extends m> {
    /** The result; requests end before the call that makes them returns. */
    R await();
}
