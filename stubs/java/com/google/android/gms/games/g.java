// Stand-in for Google Play Games' Notifications (com.google.android.gms.games.g), which is not
// served here: the calls and the result types of games notifications.
package com.google.android.gms.games;

import com.google.android.gms.common.api.m;

/** Games notifications. */
public interface g {
    /** Clears every type of notification. */
    void a(com.google.android.gms.common.api.g client);

    /** Clears the notifications of the given types. */
    void a(com.google.android.gms.common.api.g client, int types);

    interface a_2 extends m {
    }

    interface b_2 extends m {
    }

    interface c_2 extends m {
    }

    interface d_2 extends m {
    }
}
