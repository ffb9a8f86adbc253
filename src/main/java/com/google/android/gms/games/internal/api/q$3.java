/*
 * Extends q.f, so a result built from a bare Status carries only the status; a sends the request
 * to the proxy's g.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$3 extends q.f {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.g(this);
	}
}
