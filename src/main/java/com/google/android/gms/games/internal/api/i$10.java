/*
 * Passes itself, 0, true and false to GamesClientImpl.d; i$9 is the same call with the first
 * boolean false.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$10 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.d(this, 0, true, false);
    }

    protected i$10() {
        super(null);
    }
}
