/*
 * Passes itself, 0, false and false to GamesClientImpl.b; i$6 differs only by setting the first
 * boolean true.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$5 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.b(this, 0, false, false);
    }

    protected i$5() {
        super(null);
    }
}
