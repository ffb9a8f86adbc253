// Stand-in for Google Play Games' TurnBasedMatch
// (com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch), which is not served here:
// a match known by its id.
package com.google.android.gms.games.multiplayer.turnbased;

/** A turn-based match. */
public final class TurnBasedMatch {
    /**
     * Only the match id is kept, unlike Play Games' TurnBasedMatch, which also carries
     * participants, turn data and status.
     */
    private final String matchId;

    public TurnBasedMatch(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchId() {
        return matchId;
    }
}
