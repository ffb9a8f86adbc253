/*
 * Tests that i turns each player call into the matching GamesClientImpl call. Intents and the
 * current player come back directly. Loads end in results that GamesClientImpl answers during the
 * call, so await returns at once. Each load test also reads impl.requests() to check which
 * overload ran and with which flags. Robolectric supplies the Android Intent that the intent calls
 * build.
 */
package com.google.android.gms.games.internal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.j;
import com.google.android.gms.games.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Player calls through i. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE, application = Application.class)
public class IPlayersTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty request log,
     * signed in as me.
     */
    private final GamesClientImpl impl = new GamesClientImpl(new PlayerEntity("me"));
    private final g online = new g(impl);
    private final i players = new i();

    @Test
    public void compareProfileIntentNamesThePlayer() {
        // Player has one method, so this lambda is a player whose id is p7.
        Player other = () -> "p7";
        assertEquals("p7", players.a(online, other).getStringExtra("player_id"));
    }

    @Test
    public void searchIntent() {
        assertEquals("com.google.android.gms.games.SEARCH_PLAYERS", players.c(online).getAction());
    }

    @Test
    public void currentPlayerAndItsId() {
        assertEquals("me", players.b(online).getPlayerId());
        assertEquals("me", players.a(online));
    }

    @Test
    public void loadsOnePlayer() {
        n.a_2 result = players.a(online, "p7").await();
        players.a(online, "p7", true);
        assertEquals(0, result.a().h());
        assertEquals("p7", result.c().get(0).getPlayerId());
        assertEquals("[[a, p7, false], [a, p7, true]]", impl.requests().toString());
    }

    @Test
    public void loadsInvitablePlayers() {
        // With count 2 the page holds invitable-1 and invitable-2, so index 1 is the second of
        // them.
        j page = players.a(online, 2).await().c();
        players.a(online, 2, true);
        assertEquals(2, page.getCount());
        assertEquals("invitable-2", page.get(1).getPlayerId());
        // A plain load is expected to send the flags true, false, and a forced one false, true.
        assertEquals("[[a, 2, true, false], [a, 2, false, true]]", impl.requests().toString());
    }

    @Test
    public void loadsPlayersRecentlyPlayedWith() {
        j page = players.b(online, 1).await().c();
        players.b(online, 1, true);
        assertEquals("played_with-1", page.get(0).getPlayerId());
        assertEquals("[[a, played_with, 1, true, false], [a, played_with, 1, false, true]]",
                impl.requests().toString());
    }

    @Test
    public void loadsConnectedPlayers() {
        assertEquals(0, players.a(online, true).await().a().h());
        assertEquals("[[a, true]]", impl.requests().toString());
    }

    @Test
    public void loadFailsWithTheClientsStatusWhenNotConnected() {
        Status signInRequired = new Status(4);
        // The failure result must carry the very Status the client was built with, and an empty
        // page rather than null.
        n.a_2 result = players.a(new g(signInRequired), "p7").await();
        assertSame(signInRequired, result.a());
        assertEquals(0, result.c().getCount());
    }
}
