// Stand-in for Google Play Games' match update listener
// (com.google.android.gms.games.multiplayer.turnbased.b_2), which is not served here.
package com.google.android.gms.games.multiplayer.turnbased;

/** Listens for match updates. */
public interface b_2 {
}
