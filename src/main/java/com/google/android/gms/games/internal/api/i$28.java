/*
 * Passes itself and false to GamesClientImpl.k, like i$26 and i$27, which call i and j instead.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$28 extends com.google.android.gms.games.c_2.i {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.k(this, false);
    }
}
