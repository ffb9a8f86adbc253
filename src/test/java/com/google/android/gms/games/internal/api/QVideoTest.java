/*
 * Tests that q passes video calls through to GamesClientImpl. Capability, capture-availability and
 * capture-state loads end in results answered during the call. The overlay intent comes back
 * directly, and overlay listener calls are only recorded. An unconnected client must give failure
 * results with no payload, or false where the payload is a boolean.
 */
package com.google.android.gms.games.internal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.video.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Video capture calls through q. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE, application = Application.class)
public class QVideoTest {
    private final GamesClientImpl impl = new GamesClientImpl(new PlayerEntity("me"));
    private final g online = new g(impl);
    private final Status signInRequired = new Status(4);
    private final g offline = new g(signInRequired);
    private final q videos = new q();

    @Test
    public void capabilities() {
        assertNotNull(videos.a(online).await().b());
        f.b_2 failed = videos.a(offline).await();
        // The failure keeps the client's own Status instance and has no capabilities.
        assertSame(signInRequired, failed.a());
        assertNull(failed.b());
    }

    @Test
    public void captureAvailable() {
        assertTrue(videos.a(online, 1).await().b());
        // The capture mode is forwarded unchanged as the argument of the b request.
        assertEquals("[[b, 1]]", impl.requests().toString());
        assertFalse(videos.a(offline, 1).await().b());
    }

    @Test
    public void captureState() {
        assertNotNull(videos.c(online).await().b());
        assertEquals("[[e]]", impl.requests().toString());
        assertNull(videos.c(offline).await().b());
    }

    @Test
    public void overlayIntent() {
        assertEquals("com.google.android.gms.games.VIDEO_OVERLAY", videos.b(online).getAction());
    }

    @Test
    public void registersAndRemovesTheOverlayListener() {
        f.c_2 listener = new f.c_2() {
        };
        videos.a(online, listener);
        videos.e(online);
        // The listener is recorded as itself, since g.a(listener) returns it unchanged, and
        // removal records W.
        assertEquals(Arrays.asList(Arrays.asList("e", listener), Arrays.asList("W")), impl.requests());
        // No assertions here: offline registration and removal must not throw.
        videos.a(offline, listener);
        videos.e(offline);
    }

    @Test
    public void supported() {
        assertTrue(videos.d(online));
    }
}
