/*
 * Extends p.e with a null client; the casts pick the proxy's a overload that takes an int[], which
 * then receives this request, a null String, 0 and a null array.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class p$5 extends p.e {
	protected void a(GamesClientImpl proxy) throws RemoteException {
		proxy.a((com.google.android.gms.internal.f.b_2) this, (String) null, 0, (int[]) null);
	}

	protected p$5() {
		super(null);
	}
}
