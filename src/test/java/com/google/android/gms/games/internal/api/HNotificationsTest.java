/*
 * Checks that both clear calls of h reach the games client as a d request, and that clearing
 * through an unconnected client returns without throwing.
 */
package com.google.android.gms.games.internal.api;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.GamesClientImpl;

import org.junit.Test;

/** Clearing notifications through h. */
public class HNotificationsTest {

    @Test
    public void clearsEveryTypeOrTheGivenTypes() {
        GamesClientImpl impl = new GamesClientImpl(new PlayerEntity("me"));
        new h().a(new g(impl));
        new h().a(new g(impl), 2);
        // The clear-all call is expected to send 63, and the typed call is expected to send its
        // mask unchanged, in call order.
        assertEquals("[[d, 63], [d, 2]]", impl.requests().toString());
    }

    @Test
    public void clearingWhenNotConnectedDoesNothing() {
        new h().a(new g(new Status(4)), 2);
    }
}
