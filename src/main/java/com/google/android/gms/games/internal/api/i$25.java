/*
 * Passes itself, null, false, null, false and false to GamesClientImpl.a; i.f wraps the status as
 * the result.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$25 extends i.f {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, null, false, null, false, false);
    }
}
