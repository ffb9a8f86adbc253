/*
 * Passes itself and false to GamesClientImpl.i; i$27 and i$28 make the same call to j and k.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$26 extends com.google.android.gms.games.c_2.i {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.i(this, false);
    }
}
