/*
 * Passes itself, 0, false and false to GamesClientImpl.c; i$8 differs only by setting the first
 * boolean true.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$7 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.c(this, 0, false, false);
    }

    protected i$7() {
        super(null);
    }
}
