/*
 * Passes itself, null, 0, true and false to GamesClientImpl.b, the true-first-boolean twin of
 * i$11.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$13 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.b(this, null, 0, true, false);
    }

    protected i$13() {
        super(null);
    }
}
