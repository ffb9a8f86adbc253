/*
 * Passes itself and two false flags to GamesClientImpl.a; i.b_2 turns the status into a
 * ProfileSettingsEntity.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$19 extends i.b_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a(this, false, false);
    }
}
