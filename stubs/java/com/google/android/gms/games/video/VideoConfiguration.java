// Stand-in for Google Play Games' VideoConfiguration
// (com.google.android.gms.games.video.VideoConfiguration), which is not served here: the settings
// of a capture, handed on as is.
package com.google.android.gms.games.video;

/** The settings of a capture. */
public final class VideoConfiguration {
}
