/*
 * Passes itself, null and 0 to GamesClientImpl.e, otherwise matching i$17 and using the result
 * from i.e.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class i$18 extends i.e {
    @Override
    protected void a(GamesClientImpl impl) throws RemoteException {
        impl.e(this, null, 0);
    }
}
