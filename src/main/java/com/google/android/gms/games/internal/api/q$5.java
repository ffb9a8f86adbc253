/*
 * Subclass of com.google.android.gms.games.c_2.i; casting this to games.c_2.a_2 and the nulls to
 * String and VideoConfiguration picks the three-argument a overload on the proxy.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.video.VideoConfiguration;

class q$5 extends com.google.android.gms.games.c_2.i {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.a((com.google.android.gms.games.c_2.a_2) this, (String) null, (VideoConfiguration) null);
	}
}
