/*
 * Passes itself, "played_with", null, 0, false and false to GamesClientImpl.a; i$4 is the same
 * with the first boolean true.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$3 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, "played_with", null, 0, false, false);
    }

    protected i$3() {
        super(null);
    }
}
