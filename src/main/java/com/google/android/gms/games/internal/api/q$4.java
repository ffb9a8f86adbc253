/*
 * Extends q.g, whose status-only result has a null b(); a sends the request to the proxy's h.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$4 extends q.g {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.h(this);
	}
}
