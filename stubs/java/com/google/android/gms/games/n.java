// Stand-in for Google Play Games' Players (com.google.android.gms.games.n), which is not served
// here: the player calls and their result types.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.m;

/** Player calls. */
public interface n {
    Intent a(com.google.android.gms.common.api.g client, Player player);

    com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, int count);

    com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, int count, boolean flag);

    com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, String id);

    com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, String id, boolean flag);

    com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, boolean flag);

    String a(com.google.android.gms.common.api.g client);

    com.google.android.gms.common.api.i<a_2> b(com.google.android.gms.common.api.g client, int count);

    com.google.android.gms.common.api.i<a_2> b(com.google.android.gms.common.api.g client, int count, boolean flag);

    Player b(com.google.android.gms.common.api.g client);

    Intent c(com.google.android.gms.common.api.g client);

    /** Loaded players. */
    interface a_2 extends m {
        /** Releases the players. */
        void b();

        j c();
    }

    interface b_2 extends m {
    }

    interface c_2 extends m {
        void b();
    }

    interface d_2 extends m {
    }

    interface f extends m {
    }

    interface g extends m {
    }
}
