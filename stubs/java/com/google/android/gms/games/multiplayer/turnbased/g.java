// Stand-in for Google Play Games' TurnBasedMultiplayer
// (com.google.android.gms.games.multiplayer.turnbased.g), which is not served here: the
// turn-based match calls and their result types.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.m;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.List;

/** Turn-based match calls. */
public interface g {
    Intent a(com.google.android.gms.common.api.g client);

    Intent a(com.google.android.gms.common.api.g client, int minPlayers, int maxPlayers);

    Intent a(com.google.android.gms.common.api.g client, int minPlayers, int maxPlayers, boolean allowAutomatch);

    com.google.android.gms.common.api.i<e> a(com.google.android.gms.common.api.g client, int invitationType, int[] invitationTypes);

    com.google.android.gms.common.api.i<b_2> a(com.google.android.gms.common.api.g client, com.google.android.gms.games.multiplayer.turnbased.d_2 config);

    com.google.android.gms.common.api.i<b_2> a(com.google.android.gms.common.api.g client, String matchId);

    com.google.android.gms.common.api.i<c_2> a(com.google.android.gms.common.api.g client, String matchId, String pendingParticipantId);

    com.google.android.gms.common.api.i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId);

    com.google.android.gms.common.api.i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId, List<ParticipantResult> results);

    com.google.android.gms.common.api.i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId, ParticipantResult... results);

    com.google.android.gms.common.api.i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, List<ParticipantResult> results);

    com.google.android.gms.common.api.i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, ParticipantResult... results);

    com.google.android.gms.common.api.i<e> a(com.google.android.gms.common.api.g client, int[] invitationTypes);

    void a(com.google.android.gms.common.api.g client, com.google.android.gms.games.multiplayer.turnbased.b_2 listener);

    com.google.android.gms.common.api.i<b_2> b(com.google.android.gms.common.api.g client, String matchId);

    void b(com.google.android.gms.common.api.g client);

    int c(com.google.android.gms.common.api.g client);

    void c(com.google.android.gms.common.api.g client, String id);

    void d(com.google.android.gms.common.api.g client, String id);

    com.google.android.gms.common.api.i<f> e(com.google.android.gms.common.api.g client, String matchId);

    com.google.android.gms.common.api.i<c_2> f(com.google.android.gms.common.api.g client, String matchId);

    com.google.android.gms.common.api.i<a_2> g(com.google.android.gms.common.api.g client, String matchId);

    void h(com.google.android.gms.common.api.g client, String id);

    com.google.android.gms.common.api.i<d_2> i(com.google.android.gms.common.api.g client, String matchId);

    /** A result that reports the id of the match it is about. */
    interface a_2 extends m {
        String b();
    }

    /** A result holding a match. */
    interface b_2 extends m {
        TurnBasedMatch c();
    }

    interface c_2 extends m {
        TurnBasedMatch c();
    }

    interface d_2 extends m {
        TurnBasedMatch c();
    }

    /** Loaded matches. */
    interface e extends m {
        /** Releases the matches. */
        void b();

        com.google.android.gms.games.multiplayer.turnbased.a_2 c();
    }

    interface f extends m {
        TurnBasedMatch c();
    }
}
