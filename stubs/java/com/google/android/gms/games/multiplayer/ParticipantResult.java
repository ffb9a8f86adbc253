// Stand-in for Google Play Games' ParticipantResult
// (com.google.android.gms.games.multiplayer.ParticipantResult), which is not served here: a
// participant's result, handed on as is.
package com.google.android.gms.games.multiplayer;

/** A participant's result in a match. */
public final class ParticipantResult {
}
