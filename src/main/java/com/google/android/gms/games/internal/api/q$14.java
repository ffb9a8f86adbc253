/*
 * Subclass of com.google.android.gms.games.c_2.i whose a passes itself and false to the proxy's
 * two-argument g method.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;

class q$14 extends com.google.android.gms.games.c_2.i {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.g(this, false);
	}
}
