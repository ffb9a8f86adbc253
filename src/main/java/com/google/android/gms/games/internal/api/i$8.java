/*
 * Same GamesClientImpl.c call as i$7 but with the first boolean true; the result comes from i.a_2.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$8 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.c(this, 0, true, false);
    }

    protected i$8() {
        super(null);
    }
}
