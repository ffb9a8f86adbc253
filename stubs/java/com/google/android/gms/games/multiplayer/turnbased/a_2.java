// Stand-in for Google Play Games' LoadMatchesResponse
// (com.google.android.gms.games.multiplayer.turnbased.a_2), which is not served here: the
// loaded matches, made from a Bundle.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

/** The matches of a load. */
public final class a_2 {
    /**
     * The Bundle is ignored, unlike Play Games' LoadMatchesResponse, which reads its invitation
     * and match buffers from it.
     */
    public a_2(Bundle matches) {
    }
}
