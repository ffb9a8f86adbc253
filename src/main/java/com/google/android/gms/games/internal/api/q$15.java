/*
 * Subclass of com.google.android.gms.games.c_2.i; the casts pick which a overload runs on the
 * proxy, and that overload receives this request, a null VideoConfiguration and a null video.f.d_2
 * value.
 */
package com.google.android.gms.games.internal.api;

import android.os.RemoteException;

import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.video.VideoConfiguration;

class q$15 extends com.google.android.gms.games.c_2.i {
	protected void a(GamesClientImpl proxy) throws RemoteException {
        proxy.a((com.google.android.gms.internal.f.b_2) this, (VideoConfiguration) null, (com.google.android.gms.games.video.f.d_2) null);
	}
}
