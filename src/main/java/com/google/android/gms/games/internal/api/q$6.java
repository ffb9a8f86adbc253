/*
 * Extends q.h; its a passes itself, a null and 0 to the proxy's three-argument c method.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$6 extends q.h {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.c(this, null, 0);
	}
}
