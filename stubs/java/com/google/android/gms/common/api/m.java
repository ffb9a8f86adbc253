// Stand-in for Google Play services' Result (com.google.android.gms.common.api.m), which is not
// served here: what every Play Games request ends in.
package com.google.android.gms.common.api;

/** A request's result. */
public interface m {
    /** The status the request ended with. */
    Status a();
}
