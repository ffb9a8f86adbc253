/*
 * Same GamesClientImpl.b call as i$5 but with the first boolean true, and a null client for i.a_2.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$6 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.b(this, 0, true, false);
    }

    protected i$6() {
        super(null);
    }
}
