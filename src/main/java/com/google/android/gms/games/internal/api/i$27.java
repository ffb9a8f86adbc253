/*
 * Passes itself and false to GamesClientImpl.j, mirroring i$26 and i$28, which call i and k.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$27 extends com.google.android.gms.games.c_2.i {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.j(this, false);
    }
}
