/*
 * Passes itself, "nearby", null, 0, false and false to GamesClientImpl.a, the false-first-boolean
 * twin of i$2.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$34 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, "nearby", null, 0, false, false);
    }

    protected i$34() {
        super(null);
    }
}
