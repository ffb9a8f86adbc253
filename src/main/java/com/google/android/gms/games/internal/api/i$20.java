/*
 * Same GamesClientImpl.a call as i$19 except the second flag is true; i.b_2 builds the result.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$20 extends i.b_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, false, true);
    }
}
