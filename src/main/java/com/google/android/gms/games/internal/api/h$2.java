/*
 * Builds a status-only g.b_2 result and passes itself, null and false to GamesClientImpl.e; h$1 is
 * the same call with true.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;

class h$2 extends com.google.android.gms.games.c_2.a_2 {
    public com.google.android.gms.games.g.b_2 a(Status status) {
        return new com.google.android.gms.games.g.b_2() {
            @Override
            public Status a() {
                return status;
            }
        };
    }

    @Override
    protected void a(com.google.android.gms.common.api.a_2.c_2 client) throws RemoteException {
        // The cast throws ClassCastException for any client that is not a GamesClientImpl.
        a((GamesClientImpl) client);
    }

    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.e(this, null, false);
    }

    @Override
    public com.google.android.gms.common.api.m b(Status status) {
        // Delegates to the typed factory, so the result's a() returns this same status.
        return a(status);
    }

    protected h$2() {
        super(null);
    }
}
