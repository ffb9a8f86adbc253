/*
 * Extends q.h, taking its client-less constructor and status-only result; a hands the request to
 * the proxy's k.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$13 extends q.h {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.k(this);
	}
}
