// Stand-in for Google Play Games' CaptureState (com.google.android.gms.games.video.a_2), which is
// not served here: the state of the capture.
package com.google.android.gms.games.video;

/** The state of the video capture. */
public final class a_2 {
}
