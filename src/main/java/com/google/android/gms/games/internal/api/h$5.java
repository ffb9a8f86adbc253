/*
 * Passes itself, two false flags and null to GamesClientImpl.a; h.b_2 returns the bare Status as
 * the result.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class h$5 extends h.b_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, false, false, null);
    }
}
