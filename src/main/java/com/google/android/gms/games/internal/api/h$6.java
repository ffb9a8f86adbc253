/*
 * Passes only itself to GamesClientImpl.n; the inherited h.c_2 wraps the status as its result.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class h$6 extends h.c_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.n(this);
    }
}
