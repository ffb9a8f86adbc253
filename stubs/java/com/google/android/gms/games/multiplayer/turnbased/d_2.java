// Stand-in for Google Play Games' TurnBasedMatchConfig
// (com.google.android.gms.games.multiplayer.turnbased.d_2), which is not served here: the
// settings a match is created with, handed on as is.
package com.google.android.gms.games.multiplayer.turnbased;

/** The settings of a new match. */
public final class d_2 {
}
