// Stand-in for Google Play Games' Player (com.google.android.gms.games.Player), which is not
// served here: a player known by its id.
package com.google.android.gms.games;

/** A player. */
public interface Player {
    /**
     * Only the id is modelled.
     */
    String getPlayerId();
}
