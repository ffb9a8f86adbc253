/*
 * Passes a null Account to GamesClientImpl.a; the cast on this and the typed null pick the Account
 * overload over the String[] one that i$23 uses.
 */
package com.google.android.gms.games.internal.api;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$22 extends i.a_2 {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.a((com.google.android.gms.internal.f.b_2) this, (Account) null);
    }

    protected i$22() {
        super(null);
    }
}
