/*
 * Passes itself and false to GamesClientImpl.h; i.g returns the bare Status as the result.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$21 extends i.g {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.h(this, false);
    }
}
