// Stand-in for Google Play Games' GamesClientImpl
// (com.google.android.gms.games.internal.GamesClientImpl), which is not served here: a connected
// games client that records each request it gets and answers it through the request's own
// callback with a result made from the request's arguments.
package com.google.android.gms.games.internal;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.player.ProfileSettingsEntity;
import com.google.android.gms.games.j;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.b_2;
import com.google.android.gms.games.multiplayer.turnbased.d_2;
import com.google.android.gms.games.multiplayer.turnbased.g;
import com.google.android.gms.games.n;
import com.google.android.gms.games.video.VideoCapabilities;
import com.google.android.gms.games.video.VideoConfiguration;
import com.google.android.gms.internal.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A connected games client signed in as one player. Every call is recorded in
 * {@link #requests()}; a request with a callback is answered with success and a result made from
 * its arguments (the players or the match it names).
 */
public final class GamesClientImpl implements a_2.c_2 {
    /** The largest match data, in bytes, that this client reports. */
    private static final int MAX_MATCH_DATA_SIZE = 128 * 1024;

    private static final Status OK = new Status(0);

    private final Player currentPlayer;
    private final List<List<Object>> requests = new ArrayList<>();

    public GamesClientImpl(Player currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    /** Each call received, in order: the method's name, then its arguments without the callback. */
    public List<List<Object>> requests() {
        return requests;
    }

    // Notifications.

    public void d(int types) {
        record("d", types);
    }

    public void e(f.b_2<com.google.android.gms.games.g.b_2> callback, String id, boolean flag) {
        answer(callback, () -> OK, "e", id, flag);
    }

    public void n(f.b_2<com.google.android.gms.games.g.c_2> callback, String id) {
        answer(callback, () -> OK, "n", id);
    }

    public void l(f.b_2<com.google.android.gms.games.g.a_2> callback, boolean flag) {
        answer(callback, () -> OK, "l", flag);
    }

    public void a(f.b_2<Status> callback, boolean flag1, boolean flag2, String id) {
        answer(callback, OK, "a", flag1, flag2, id);
    }

    public void n(f.b_2<com.google.android.gms.games.g.d_2> callback) {
        answer(callback, () -> OK, "n");
    }

    // Players.

    public Player A() {
        record("A");
        return currentPlayer;
    }

    public String a(boolean flag) {
        record("a", flag);
        return currentPlayer.getPlayerId();
    }

    public Intent a(PlayerEntity player) {
        record("a", player);
        return intent("COMPARE_PROFILE").putExtra("player_id", player.getPlayerId());
    }

    public Intent K() {
        record("K");
        return intent("SEARCH_PLAYERS");
    }

    /** Answers with the player of that id. */
    public void a(f.b_2<n.a_2> callback, String playerId, boolean flag) {
        // The boolean is only recorded; the answer is the same whatever its value, as in the other
        // load calls here.
        answer(callback, players(playerId), "a", playerId, flag);
    }

    /** Answers with a page of count invitable players. */
    public void a(f.b_2<n.a_2> callback, int count, boolean flag1, boolean flag2) {
        answer(callback, page("invitable", count), "a", count, flag1, flag2);
    }

    /** Answers with a page of count players of the collection. */
    public void a(f.b_2<n.a_2> callback, String collection, int count, boolean flag1, boolean flag2) {
        answer(callback, page(collection, count), "a", collection, count, flag1, flag2);
    }

    public void a(f.b_2<n.a_2> callback, String collection, String id, int count, boolean flag1,
            boolean flag2) {
        answer(callback, page(collection, count), "a", collection, id, count, flag1, flag2);
    }

    public void a(f.b_2<n.a_2> callback, boolean flag) {
        answer(callback, players(), "a", flag);
    }

    public void a(f.b_2<n.a_2> callback, String[] playerIds) {
        // A null id array is recorded as null but answered with an empty page.
        answer(callback, players(playerIds == null ? new String[0] : playerIds), "a", playerIds);
    }

    public void a(f.b_2<n.a_2> callback, Account account) {
        answer(callback, players(), "a", account);
    }

    public void b(f.b_2<n.a_2> callback, int count, boolean flag1, boolean flag2) {
        answer(callback, players(), "b", count, flag1, flag2);
    }

    public void c(f.b_2<n.a_2> callback, int count, boolean flag1, boolean flag2) {
        answer(callback, players(), "c", count, flag1, flag2);
    }

    public void d(f.b_2<n.a_2> callback, int count, boolean flag1, boolean flag2) {
        answer(callback, players(), "d", count, flag1, flag2);
    }

    public void b(f.b_2<n.a_2> callback, String id, int count, boolean flag1, boolean flag2) {
        answer(callback, players(), "b", id, count, flag1, flag2);
    }

    public void b(f.b_2<n.a_2> callback, String id1, String id2, int count, boolean flag1,
            boolean flag2) {
        answer(callback, players(), "b", id1, id2, count, flag1, flag2);
    }

    public void l(f.b_2<n.d_2> callback, String id) {
        answer(callback, () -> OK, "l", id);
    }

    public void d(f.b_2<n.f> callback, String id, int count) {
        answer(callback, () -> OK, "d", id, count);
    }

    public void e(f.b_2<n.f> callback, String id, int count) {
        answer(callback, () -> OK, "e", id, count);
    }

    public void a(f.b_2<n.b_2> callback, boolean flag1, boolean flag2) {
        answer(callback, new ProfileSettingsEntity(DataHolder.b(0)), "a", flag1, flag2);
    }

    public void h(f.b_2<Status> callback, boolean flag) {
        answer(callback, OK, "h", flag);
    }

    public void m(f.b_2<n.c_2> callback) {
        answer(callback, new n.c_2() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public void b() {
            }
        }, "m");
    }

    public void a(f.b_2<n.g> callback, String id1, boolean flag1, String id2, boolean flag2,
            boolean flag3) {
        answer(callback, () -> OK, "a", id1, flag1, id2, flag2, flag3);
    }

    public void i(f.b_2<Status> callback, boolean flag) {
        answer(callback, OK, "i", flag);
    }

    public void j(f.b_2<Status> callback, boolean flag) {
        answer(callback, OK, "j", flag);
    }

    public void k(f.b_2<Status> callback, boolean flag) {
        answer(callback, OK, "k", flag);
    }

    // Turn-based matches.

    public Intent E() {
        record("E");
        return intent("MATCH_INBOX");
    }

    public Intent a(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        record("a", minPlayers, maxPlayers, allowAutomatch);
        return intent("SELECT_OPPONENTS").putExtra("min_players", minPlayers)
                .putExtra("max_players", maxPlayers).putExtra("allow_automatch", allowAutomatch);
    }

    public int O() {
        record("O");
        // A fixed size; the real client asks the Games service for it.
        return MAX_MATCH_DATA_SIZE;
    }

    public void a(f.b_2<g.e> callback, int invitationType, int[] statuses) {
        answer(callback, matches(), "a", invitationType, statuses);
    }

    public void a(f.b_2<g.e> callback, String id, int invitationType, int[] statuses) {
        answer(callback, matches(), "a", id, invitationType, statuses);
    }

    /** Answers with a new match, its id the position of this request. */
    public void a(f.b_2<g.b_2> callback, d_2 config) {
        // The match id is made up from requests.size(), which is read before answer records this
        // call, so the first request gives match-0; the service assigns real ids.
        answer(callback, new MatchResult("match-" + requests.size()), "a", config);
    }

    public void c(f.b_2<g.b_2> callback, String matchId) {
        answer(callback, new MatchResult(matchId), "c", matchId);
    }

    public void d(f.b_2<g.b_2> callback, String matchId) {
        answer(callback, new MatchResult(matchId), "d", matchId);
    }

    public void c(f.b_2<g.b_2> callback, String matchId, String id) {
        answer(callback, new MatchResult(matchId), "c", matchId, id);
    }

    public void d(f.b_2<g.b_2> callback, String matchId, String id) {
        answer(callback, new MatchResult(matchId), "d", matchId, id);
    }

    public void a(f.b_2<g.c_2> callback, String matchId, String pendingParticipantId) {
        answer(callback, new MatchResult(matchId), "a", matchId, pendingParticipantId);
    }

    public void a(f.b_2<g.f> callback, String matchId, byte[] data, String pendingParticipantId,
            ParticipantResult[] results) {
        answer(callback, new MatchResult(matchId), "a", matchId, data, pendingParticipantId, results);
    }

    public void a(f.b_2<g.f> callback, String matchId, byte[] data, ParticipantResult[] results) {
        answer(callback, new MatchResult(matchId), "a", matchId, data, results);
    }

    public void e(f.b_2<g.c_2> callback, String matchId) {
        answer(callback, new MatchResult(matchId), "e", matchId);
    }

    public void f(f.b_2<g.a_2> callback, String matchId) {
        answer(callback, new MatchResult(matchId), "f", matchId);
    }

    public void g(f.b_2<g.d_2> callback, String matchId) {
        answer(callback, new MatchResult(matchId), "g", matchId);
    }

    public void a(String matchId) {
        record("a", matchId);
    }

    public void b(String id, int type) {
        record("b", id, type);
    }

    public void c(String id, int type) {
        record("c", id, type);
    }

    public void b(b_2 listener) {
        record("b", listener);
    }

    public void H() {
        record("H");
    }

    // Video.

    public boolean V() {
        record("V");
        // Always true here; the real client asks the Games service whether capture is supported.
        return true;
    }

    public Intent U() {
        record("U");
        return intent("VIDEO_OVERLAY");
    }

    public void e(com.google.android.gms.games.video.f.c_2 listener) {
        record("e", listener);
    }

    public void W() {
        record("W");
    }

    public void d(f.b_2<com.google.android.gms.games.video.f.b_2> callback) {
        answer(callback, new com.google.android.gms.games.video.f.b_2() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public VideoCapabilities b() {
                return new VideoCapabilities();
            }
        }, "d");
    }

    /** Answers that the capture mode is available. */
    public void b(f.b_2<com.google.android.gms.games.video.f.a_2> callback, int captureMode) {
        answer(callback, new com.google.android.gms.games.video.f.a_2() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public boolean b() {
                return true;
            }
        }, "b", captureMode);
    }

    public void e(f.b_2<com.google.android.gms.games.video.f.e> callback) {
        answer(callback, new com.google.android.gms.games.video.f.e() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public com.google.android.gms.games.video.a_2 b() {
                return new com.google.android.gms.games.video.a_2();
            }
        }, "e");
    }

    public void h(f.b_2<com.google.android.gms.games.video.f.i> callback) {
        answer(callback, new com.google.android.gms.games.video.f.i() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public String b() {
                return null;
            }
        }, "h");
    }

    public void c(f.b_2<com.google.android.gms.games.video.f.j> callback, String id, int count) {
        answer(callback, () -> OK, "c", id, count);
    }

    public void k(f.b_2<com.google.android.gms.games.video.f.j> callback) {
        answer(callback, () -> OK, "k");
    }

    public void l(f.b_2<com.google.android.gms.games.video.f.f_2> callback) {
        answer(callback, () -> OK, "l");
    }

    public void g(f.b_2<com.google.android.gms.games.video.f.h> callback) {
        answer(callback, () -> OK, "g");
    }

    public void f(f.b_2<com.google.android.gms.games.video.f.g> callback) {
        answer(callback, () -> OK, "f");
    }

    public void c(f.b_2<Status> callback, String id, boolean flag) {
        answer(callback, OK, "c", id, flag);
    }

    public void g(f.b_2<Status> callback, boolean flag) {
        answer(callback, OK, "g", flag);
    }

    public void i(f.b_2<Status> callback) {
        answer(callback, OK, "i");
    }

    public void j(f.b_2<Status> callback) {
        answer(callback, OK, "j");
    }

    public void a(f.b_2<Status> callback, String id, VideoConfiguration configuration) {
        answer(callback, OK, "a", id, configuration);
    }

    public void a(f.b_2<Status> callback, VideoConfiguration configuration,
            com.google.android.gms.games.video.f.d_2 listener) {
        answer(callback, OK, "a", configuration, listener);
    }

    // Helpers.

    private void record(Object... request) {
        requests.add(Arrays.asList(request));
    }

    private <R> void answer(f.b_2<R> callback, R result, Object... request) {
        record(request);
        // The callback gets its result on the calling thread before the method returns, whereas
        // the real client is answered asynchronously by the Games service.
        callback.setResult(result);
    }

    private static Intent intent(String name) {
        // Intents are built from an action name alone; the real client gets its intents from the
        // Games service.
        return new Intent("com.google.android.gms.games." + name);
    }

    /** Count players of the collection, with the ids collection-1 to collection-count. */
    private static n.a_2 page(String collection, int count) {
        String[] ids = new String[count];
        for (int k = 0; k < count; k++) {
            ids[k] = collection + "-" + (k + 1);
        }
        return players(ids);
    }

    private static n.a_2 players(String... ids) {
        final List<Player> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new PlayerEntity(id));
        }
        return new n.a_2() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public void b() {
            }

            @Override
            public j c() {
                return new j(new DataHolder(0, list));
            }
        };
    }

    private static g.e matches() {
        return new g.e() {
            @Override
            public Status a() {
                return OK;
            }

            @Override
            public void b() {
            }

            @Override
            public com.google.android.gms.games.multiplayer.turnbased.a_2 c() {
                // An empty bundle, so every match load is answered with no matches, whatever
                // statuses were asked for.
                return new com.google.android.gms.games.multiplayer.turnbased.a_2(new Bundle());
            }
        };
    }

    /** A result about one match. */
    private static final class MatchResult implements g.a_2, g.b_2, g.c_2, g.d_2, g.f {
        private final TurnBasedMatch match;

        MatchResult(String matchId) {
            this.match = new TurnBasedMatch(matchId);
        }

        @Override
        public Status a() {
            return OK;
        }

        @Override
        public String b() {
            return match.getMatchId();
        }

        @Override
        public TurnBasedMatch c() {
            return match;
        }
    }
}
