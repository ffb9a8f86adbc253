/*
 * Passes itself, the fixed "nearby" string, null, 0, true and false to GamesClientImpl.a; i$34
 * differs only in the first boolean.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$2 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, "nearby", null, 0, true, false);
    }

    protected i$2() {
        super(null);
    }
}
