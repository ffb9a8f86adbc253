// Stand-in for Google Play Games' PlayerEntity (com.google.android.gms.games.PlayerEntity), which
// is not served here: a player held by value.
package com.google.android.gms.games;

/** A player held by value. */
public final class PlayerEntity implements Player {
    private final String playerId;

    public PlayerEntity(String playerId) {
        this.playerId = playerId;
    }

    /** A copy of the player. */
    public PlayerEntity(Player player) {
        // Copies only the id, not the player's other fields.
        this(player.getPlayerId());
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }
}
