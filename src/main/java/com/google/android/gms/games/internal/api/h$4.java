/*
 * Passes itself and false to GamesClientImpl.l; the inherited h.a_2 supplies the result factory.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class h$4 extends h.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.l(this, false);
    }
}
