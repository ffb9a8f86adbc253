/*
 * Passes itself, null, 0, false and false to the five-argument GamesClientImpl.b; i$13 sets the
 * first boolean true.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$11 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.b(this, null, 0, false, false);
    }

    protected i$11() {
        super(null);
    }
}
