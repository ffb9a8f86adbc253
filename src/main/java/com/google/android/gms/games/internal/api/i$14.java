/*
 * Passes itself, two nulls, 0, false and false to the six-argument GamesClientImpl.b; i$15 differs
 * only in the first boolean.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$14 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.b(this, null, null, 0, false, false);
    }

    protected i$14() {
        super(null);
    }
}
