/*
 * Passes a null String[] to GamesClientImpl.a; the typed null selects this overload rather than
 * the Account one used by i$22.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$23 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a((com.google.android.gms.internal.f.b_2) this, (String[]) null);
    }

    protected i$23() {
        super(null);
    }
}
