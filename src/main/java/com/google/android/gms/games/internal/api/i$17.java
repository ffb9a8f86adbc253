/*
 * Passes itself, null and 0 to GamesClientImpl.d; the result is the status-only wrapper from i.e.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$17 extends i.e {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.d(this, null, 0);
    }
}
