// Stand-in for Google Play Games' Videos (com.google.android.gms.games.video.f), which is not
// served here: the video capture calls and their result types.
package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.common.api.m;

/** Video capture calls. */
public interface f {
    com.google.android.gms.common.api.i<b_2> a(com.google.android.gms.common.api.g client);

    com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client, int captureMode);

    void a(com.google.android.gms.common.api.g client, c_2 listener);

    Intent b(com.google.android.gms.common.api.g client);

    com.google.android.gms.common.api.i<e> c(com.google.android.gms.common.api.g client);

    boolean d(com.google.android.gms.common.api.g client);

    void e(com.google.android.gms.common.api.g client);

    /** Whether a capture mode is available. */
    interface a_2 extends m {
        boolean b();
    }

    /** The capture capabilities. */
    interface b_2 extends m {
        VideoCapabilities b();
    }

    /** Listens for the capture overlay's state. */
    interface c_2 {
    }

    /** A listener handed on with the settings of a capture. */
    interface d_2 {
    }

    /** The capture state. */
    interface e extends m {
        com.google.android.gms.games.video.a_2 b();
    }

    interface f_2 extends m {
    }

    interface g extends m {
    }

    interface h extends m {
    }

    interface i extends m {
        String b();
    }

    interface j extends m {
    }
}
