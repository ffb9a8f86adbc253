// Stand-in for Google Play Games' VideoCapabilities
// (com.google.android.gms.games.video.VideoCapabilities), which is not served here: what the
// device can capture.
package com.google.android.gms.games.video;

/** The device's video capture capabilities. */
public final class VideoCapabilities {
}
