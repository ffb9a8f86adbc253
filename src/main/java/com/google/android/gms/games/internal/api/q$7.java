/*
 * Subclass of com.google.android.gms.games.c_2.i whose a calls the proxy's c with itself, a null
 * and false.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$7 extends com.google.android.gms.games.c_2.i {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.c(this, null, false);
	}
}
