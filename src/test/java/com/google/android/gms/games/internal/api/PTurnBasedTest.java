/*
 * Tests that p maps each turn-based match call onto GamesClientImpl. Intents come back directly,
 * loads and match actions end in results answered during the call, and listener calls are only
 * recorded. Each test checks the recorded request, either by position or as a whole. It then makes
 * the same call through an unconnected client, which must fail with that client's own Status or,
 * for calls without a result, must not throw.
 */
package com.google.android.gms.games.internal.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.b_2;
import com.google.android.gms.games.multiplayer.turnbased.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Turn-based match calls through p. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE, application = Application.class)
public class PTurnBasedTest {
    private final GamesClientImpl impl = new GamesClientImpl(new PlayerEntity("me"));
    private final g online = new g(impl);
    private final Status signInRequired = new Status(4);
    private final g offline = new g(signInRequired);
    private final p matches = new p();
    private final byte[] data = {7};

    /**
     * Returns the recorded list for the index-th call made during this test: the name, then the
     * arguments.
     */
    private List<Object> request(int index) {
        return impl.requests().get(index);
    }

    @Test
    public void inboxIntent() {
        assertEquals("com.google.android.gms.games.MATCH_INBOX", matches.a(online).getAction());
    }

    @Test
    public void selectOpponentsIntentCarriesThePlayerCounts() {
        Intent intent = matches.a(online, 2, 4);
        // Each extra is read with a default unlike the expected value, so a missing extra fails
        // the assertion.
        assertEquals(2, intent.getIntExtra("min_players", 0));
        assertEquals(4, intent.getIntExtra("max_players", 0));
        assertTrue(intent.getBooleanExtra("allow_automatch", false));
        // The three-number call is expected to allow automatch; passing false turns it off.
        assertFalse(matches.a(online, 2, 4, false).getBooleanExtra("allow_automatch", true));
    }

    @Test
    public void loadsMatchesByStatus() {
        int[] statuses = {1, 2};
        assertEquals(0, matches.a(online, statuses).await().a().h());
        matches.a(online, 3, statuses);
        // List equality compares an int[] by identity, so this holds only if p passes the caller's
        // array on. The first load is also expected to pass 0 as its first argument.
        assertEquals(Arrays.asList("a", 0, statuses), request(0));
        assertEquals(Arrays.asList("a", 3, statuses), request(1));
        assertSame(signInRequired, matches.a(offline, statuses).await().a());
        assertNotNull(matches.a(offline, statuses).await().c());
    }

    @Test
    public void loadsOneMatch() {
        assertEquals("m1", matches.i(online, "m1").await().c().getMatchId());
        assertEquals("[[g, m1]]", impl.requests().toString());
        assertNull(matches.i(offline, "m1").await().c());
    }

    @Test
    public void createsAMatch() {
        d_2 config = new d_2();
        assertNotNull(matches.a(online, config).await().c());
        // The config object itself is expected in the request, compared with equals.
        assertEquals(Arrays.asList("a", config), request(0));
        assertSame(signInRequired, matches.a(offline, config).await().a());
    }

    @Test
    public void acceptsAndRematches() {
        assertEquals("m1", matches.a(online, "m1").await().c().getMatchId());
        assertEquals("m2", matches.b(online, "m2").await().c().getMatchId());
        // Accepting records c and rematching records d, each with the id it was given.
        assertEquals("[[c, m1], [d, m2]]", impl.requests().toString());
    }

    @Test
    public void takesATurn() {
        ParticipantResult first = new ParticipantResult();
        ParticipantResult second = new ParticipantResult();
        assertEquals("m1", matches.a(online, "m1", data, "p2").await().c().getMatchId());
        matches.a(online, "m1", data, "p2", Arrays.asList(first, second));
        // Without results the last argument is null, and data must be the same array, since arrays
        // compare by identity.
        assertEquals(Arrays.asList("a", "m1", data, "p2", null), request(0));
        // The results list is expected as an array, in list order, at index 4, after the name, id,
        // data and participant.
        assertArrayEquals(new Object[] {first, second}, (Object[]) request(1).get(4));
        assertNull(matches.a(offline, "m1", data, "p2").await().c());
    }

    @Test
    public void finishesAMatch() {
        ParticipantResult result = new ParticipantResult();
        assertEquals("m1", matches.e(online, "m1").await().c().getMatchId());
        matches.a(online, "m1", data, Arrays.asList(result));
        // e finishes with no data and no results, so both are recorded as null.
        assertEquals(Arrays.asList("a", "m1", null, null), request(0));
        assertArrayEquals(new Object[] {result}, (Object[]) request(1).get(3));
    }

    @Test
    public void leavesAMatch() {
        assertEquals("m1", matches.f(online, "m1").await().c().getMatchId());
        assertEquals("[[e, m1]]", impl.requests().toString());
        assertSame(signInRequired, matches.f(offline, "m1").await().a());
    }

    @Test
    public void leavesDuringTurn() {
        assertEquals("m1", matches.a(online, "m1", "p2").await().c().getMatchId());
        // Leaving during a turn passes the pending participant on after the match id.
        assertEquals("[[a, m1, p2]]", impl.requests().toString());
    }

    @Test
    public void cancelsAMatchWhoseIdEvenAFailureReports() {
        assertEquals("m1", matches.g(online, "m1").await().b());
        assertEquals("[[f, m1]]", impl.requests().toString());
        assertSame(signInRequired, matches.g(offline, "m1").await().a());
        // Even the failure result of a cancel is expected to report the match id that was asked
        // for.
        assertEquals("m1", matches.g(offline, "m1").await().b());
    }

    @Test
    public void declinesAndDismisses() {
        matches.c(online, "i1");
        matches.d(online, "i2");
        matches.h(online, "m1");
        // Declining records c and dismissing records b, each invitation id followed by 1;
        // dismissing a match records only its id.
        assertEquals("[[c, i1, 1], [b, i2, 1], [a, m1]]", impl.requests().toString());
        // No assertions follow: these calls must simply not throw when the client is not
        // connected.
        matches.c(offline, "i1");
        matches.d(offline, "i2");
        matches.h(offline, "m1");
    }

    @Test
    public void registersAndRemovesTheUpdateListener() {
        b_2 listener = new b_2() {
        };
        matches.a(online, listener);
        matches.b(online);
        // The listener is recorded as itself because g.a(listener) returns it unchanged; removing
        // it records only H.
        assertEquals(Arrays.asList(Arrays.asList("b", listener), Arrays.asList("H")), impl.requests());
        matches.a(offline, listener);
        matches.b(offline);
    }
}
