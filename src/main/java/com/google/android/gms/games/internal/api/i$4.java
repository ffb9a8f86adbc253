/*
 * Passes itself, "played_with", null, 0, true and false to GamesClientImpl.a, differing from i$3
 * only in that first boolean.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$4 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, "played_with", null, 0, true, false);
    }

    protected i$4() {
        super(null);
    }
}
