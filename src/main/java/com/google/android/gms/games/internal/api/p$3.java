/*
 * Extends p.b_2 with a null client; its a passes itself and two nulls to the proxy's c method, and
 * a result built from a bare Status has a null match.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class p$3 extends p.b_2 {
	protected void a(GamesClientImpl proxy) throws RemoteException {
		proxy.c(this, null, null);
	}

	protected p$3() {
		super(null);
	}
}
