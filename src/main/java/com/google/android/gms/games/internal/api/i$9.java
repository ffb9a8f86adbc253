/*
 * Passes itself, 0, false and false to GamesClientImpl.d; i$10 is the same call with the first
 * boolean true.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$9 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.d(this, 0, false, false);
    }

    protected i$9() {
        super(null);
    }
}
