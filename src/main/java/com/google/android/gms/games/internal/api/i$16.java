/*
 * Passes itself and a null to GamesClientImpl.l; i.d_2 wraps the status as the result.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$16 extends i.d_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.l(this, null);
    }
}
