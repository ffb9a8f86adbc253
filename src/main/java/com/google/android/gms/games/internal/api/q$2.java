/*
 * Extends q.d_2, so a result built from a bare Status carries only the status; a sends the request
 * to the proxy's l.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$2 extends q.d_2 {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.l(this);
	}
}
