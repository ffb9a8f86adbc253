// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.g), which
// is not served here: connected to a service client, or not connected with a status.
package com.google.android.gms.common.api;

/** The client that Play Games calls are made through. */
public class g {
    private final a_2.c_2 client;
    private final Status status;

    /** A client connected to the given service client. */
    public g(a_2.c_2 client) {
        this.client = client;
        this.status = null;
    }

    /** A client that is not connected: every request ends in its failure result with this status. */
    public g(Status status) {
        this.client = null;
        this.status = status;
    }

    /** The service client, or null when not connected. */
    public a_2.c_2 connected() {
        return client;
    }

    /** Runs the request, which then holds its result. */
    public <T extends com.google.android.gms.games.c_2.a_2> T a(T request) {
        // The request runs at once on the calling thread, whereas Play services runs requests
        // asynchronously.
        request.run(client, status);
        return request;
    }

    /** Same as {@link #a(com.google.android.gms.games.c_2.a_2)}. */
    public <T extends com.google.android.gms.games.c_2.a_2> T b(T request) {
        return a(request);
    }

    /** The listener as registered with the service client: here, the listener itself. */
    public <L> L a(L listener) {
        return listener;
    }
}
