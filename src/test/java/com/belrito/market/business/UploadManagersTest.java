/*
 * Checks that dislikes and download logs reach the fake server, and that uploads the server
 * refuses stay in the local database until a later upload sends them. Before each test, every
 * static field of both managers is set to null by reflection, so no cached DAO or state carries
 * over from an earlier test. Stored counts are read straight from the DAOs.
 */
package com.belrito.market.business;

import static com.belrito.market.testing.HotGameTesting.settle;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import com.belrito.market.bean.Dislike;
import com.belrito.market.bean.DownloadLog;
import com.belrito.market.bean.InstalledPkgInfo;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.testing.ServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** DislikeManager and DownloadLogManager. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagersTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private static final String CASTLE_RUSH = "com.example.castlerush";

    @Before
    public void forgetTheLastTestsDaos() throws Exception {
        // Every static field is cleared, not just known ones, so each test starts both managers
        // from scratch.
        for (Class<?> manager : new Class<?>[]{DislikeManager.class, DownloadLogManager.class}) {
            for (Field field : manager.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static long keptDislikes() {
        return DatabaseHolder.getDatabase().getDislikeDao().count();
    }

    private static long keptDownloadLogs() {
        return DatabaseHolder.getDatabase().getDownloadLogDao().count();
    }

    @Test
    public void aRefusedDislikeIsKeptAndTheSyncSendsItAgain() throws Exception {
        // While /app/dislike is answered with the refusal code 40000, the dislike must end up
        // stored locally and never on the server.
        server.state().refuse("/app/dislike", 40000);
        DislikeManager.uploadDislike(new Dislike(101L, "too many ads", 3, 1));
        waitFor(() -> keptDislikes() == 1);
        assertTrue(server.state().dislikes().isEmpty());

        // After reset the server accepts again, so syncDislikes must send the kept row and then
        // delete it locally.
        server.state().reset();
        DislikeManager.syncDislikes();
        waitFor(() -> server.state().dislikes().size() == 1);
        assertEquals("too many ads", server.state().dislikes().get(0).get("reason").getAsString());
        assertEquals(0, keptDislikes());
    }

    @Test
    public void savingALogUploadsThePendingOnesAndARefusalPutsThemBack() throws Exception {
        // The first log goes through while the server accepts, leaving nothing stored.
        DownloadLogManager.saveDownloadLog(new DownloadLog(null, CASTLE_RUSH, 1, 1000L));
        waitFor(() -> server.state().downloadLogs().size() == 1);
        assertEquals(0, keptDownloadLogs());

        server.state().refuse("/log/download", 40000);
        // With /log/download refused, the second log's upload fails and the log is put back, while
        // the server still holds only the first one.
        DownloadLogManager.saveDownloadLog(new DownloadLog(null, CASTLE_RUSH, 2, 2000L));
        settle();
        waitFor(() -> keptDownloadLogs() == 1);
        assertEquals(1, server.state().downloadLogs().size());
    }

    @Test
    public void fixingMarksTheLogsOfAppsInstalledWithinADayAsType3() throws Exception {
        // Three logs with placeholder type -99. Castle Rush was installed now and downloaded an
        // hour earlier. Word Garden was downloaded two days before its install. Sky Racer is not
        // in INSTALLED_APPS at all.
        long now = System.currentTimeMillis();
        PackageInfo installed = new PackageInfo();
        installed.firstInstallTime = now;
        AppConfig.INSTALLED_APPS.put(CASTLE_RUSH, new InstalledPkgInfo(installed));
        AppConfig.INSTALLED_APPS.put("com.example.wordgarden", new InstalledPkgInfo(installed));
        DownloadLogManager.saveDownloadLog(new DownloadLog(null, CASTLE_RUSH, -99, now - 3600000L));
        DownloadLogManager.saveDownloadLog(new DownloadLog(null, "com.example.wordgarden", -99, now - 2 * 86400000L));
        DownloadLogManager.saveDownloadLog(new DownloadLog(null, "com.example.skyracer", -99, now - 3600000L));
        waitFor(() -> keptDownloadLogs() == 3);

        // Only Castle Rush falls within a day, so exactly one log is sent, as type 3; one log is
        // expected to remain stored.
        DownloadLogManager.fixDownloadLogs();
        waitFor(() -> server.state().downloadLogs().size() == 1);
        assertEquals(CASTLE_RUSH, server.state().downloadLogs().get(0).get("identifier").getAsString());
        assertEquals(3, server.state().downloadLogs().get(0).get("downType").getAsInt());
        // The expected time is now truncated to whole seconds, e.g. 1234567 ms becomes 1234000.
        assertEquals(now / 1000 * 1000, server.state().downloadLogs().get(0).get("downloadTime").getAsLong());
        assertEquals(1, keptDownloadLogs());
    }
}
