/*
 * Subclass of com.google.android.gms.games.c_2.i whose a passes the request itself to the proxy's
 * one-argument j method.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$12 extends com.google.android.gms.games.c_2.i {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.j(this);
	}
}
