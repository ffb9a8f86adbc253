/*
 * Same six-argument GamesClientImpl.b call as i$14 but with the first boolean true; the client
 * given to i.a_2 is null.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$15 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.b(this, null, null, 0, true, false);
    }

    protected i$15() {
        super(null);
    }
}
