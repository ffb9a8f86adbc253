/*
 * Extends q.e, so a result built from a bare Status carries only the status; a sends the request
 * to the proxy's f.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$9 extends q.e {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.f(this);
	}
}
