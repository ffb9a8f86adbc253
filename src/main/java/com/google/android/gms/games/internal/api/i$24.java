/*
 * Passes only itself to GamesClientImpl.m; i.c_2 supplies a result whose b() does nothing.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$24 extends i.c_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.m(this);
    }
}
