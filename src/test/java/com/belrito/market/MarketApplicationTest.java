/*
 * Drives MarketApplication under Robolectric against the fake server from ServerRule, which
 * applies both around the class and around each test. It checks the setup done in the main
 * process, and that another process only starts KeepPriorityService and registers no bus handlers.
 * It also checks that follow, collect and notification events posted on RxBus reach the server,
 * show a toast and update FollowManager. Refused calls must undo the change on the bean and post a
 * revert event, which the Reverts subscriber collects.
 */
package com.belrito.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.belrito.commonlib.base.BaseApplication;
import com.belrito.market.bean.App;
import com.belrito.market.bean.News;
import com.belrito.market.business.FollowManager;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.event.CollectEvent;
import com.belrito.market.event.FollowEvent;
import com.belrito.market.receiver.BootReceiver;
import com.belrito.market.service.KeepPriorityService;
import com.belrito.market.testing.ServerRule;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/** The app process start and the bus events MarketApplication handles. */
@RunWith(RobolectricTestRunner.class)
public class MarketApplicationTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theMainProcessRunsEveryInitStep() {
        // The main-process start is checked through its effects: version, database, default font,
        // BootReceiver turned off, and no service started.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MarketApplication);
        assertTrue(BaseApplication.getInstance() == app);
        assertEquals("2.0.0", AppConfig.VERSION_NAME);
        assertNotNull(DatabaseHolder.getDatabase());
        assertEquals("fonts/Proxima-Nova.otf", CalligraphyConfig.get().getFontPath());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void anotherProcessOnlyStartsKeepPriorityService() {
        // Robolectric reports this pid as running under a :push process name, so a
        // MarketApplication created now sees itself in a secondary process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.belrito.market:push", Process.myPid(), null);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        MarketApplication other = new MarketApplication();
        // attachBaseContext must come before onCreate so the new application has a context to
        // resolve services and process info from.
        other.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());

        other.onCreate();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepPriorityService.class.getName(), started.getComponent().getClassName());
        // The default application is unregistered so that only a handler registered by the new
        // instance could react; the follow post must then change nothing.
        RxBus.get().unregister(RuntimeEnvironment.getApplication());
        RxBus.get().post(new FollowEvent(app(101)));
        // Idling the main looper delivers anything queued for the main thread before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FollowManager.getInstance().followIds.contains(101L));
    }

    @Test
    public void followAndUnfollowReachTheServer() throws Exception {
        App app = app(101);
        // The bean's isFollow says which way the event goes: true follows, false unfollows.
        RxBus.get().post(new FollowEvent(app));
        // waitFor polls until the background call has finished and FollowManager holds the id.
        waitFor(() -> FollowManager.getInstance().followIds.contains(101L));
        assertTrue(server.state().follows().contains(101L));
        assertEquals(string(R.string.follow_success), ShadowToast.getTextOfLatestToast());

        app.isFollow = false;
        RxBus.get().post(new FollowEvent(app));
        waitFor(() -> !FollowManager.getInstance().followIds.contains(101L));
        assertFalse(server.state().follows().contains(101L));
        assertEquals(string(R.string.unfollow_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectAndUncollectReachTheServer() throws Exception {
        News news = new News();
        news.id = 201;
        news.isCollect = true;
        RxBus.get().post(new CollectEvent(news));
        waitFor(() -> server.state().collections().contains(201L));
        news.isCollect = false;
        RxBus.get().post(new CollectEvent(news));
        // The uncollect toast marks that the call has returned; only then is the server state
        // checked.
        waitFor(() -> string(R.string.uncollect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.state().collections().contains(201L));
    }

    /**
     * Collects only the revert copies of follow and collect events, so the ordinary posts made by
     * the tests are not counted.
     */
    public static class Reverts {
        List<Object> events = new ArrayList<>();

        @Subscribe
        public void onFollow(FollowEvent event) {
            if (event.revert) events.add(event);
        }

        @Subscribe
        public void onCollect(CollectEvent event) {
            if (event.revert) events.add(event);
        }
    }

    @Test
    public void aRefusedFollowOrUncollectFlipsBackAndPostsTheRevert() throws Exception {
        Reverts reverts = new Reverts();
        RxBus.get().register(reverts);
        // The fake server refuses to follow id 999, so the bean flips back to not followed and one
        // revert arrives.
        App app = app(999);
        RxBus.get().post(new FollowEvent(app));
        waitFor(() -> reverts.events.size() == 1);
        assertFalse(app.isFollow);
        assertEquals(string(R.string.follow_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(FollowManager.getInstance().followIds.contains(999L));

        News news = new News();
        // The news starts with isCollect false, so this event asks to uncollect; the refusal turns
        // isCollect back to true and the item stays collected on the server.
        news.id = 203;
        server.state().refuse("/news/collect/delete", 40000);
        RxBus.get().post(new CollectEvent(news));
        waitFor(() -> reverts.events.size() == 2);
        assertTrue(news.isCollect);
        assertTrue(server.state().collections().contains(203L));
        assertEquals(string(R.string.uncollect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushNotificationClickIsLoggedWithTheMessageId() throws Exception {
        // from_notification carries the resource id and remarks the message id; creating any
        // activity with these extras is enough to send one function log.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity.class)
                .putExtra("from_notification", 201L)
                .putExtra("remarks", "message-7");
        Robolectric.buildActivity(Activity.class, intent).create();
        waitFor(() -> server.state().functionLogs().size() == 1);
        assertEquals("message-7", server.state().functionLogs().get(0).get("remarks").getAsString());
        assertEquals(201L, server.state().functionLogs().get(0).get("resId").getAsLong());
    }

    /**
     * Apps start out followed, so posting one of them means follow.
     */
    private static App app(long id) {
        App app = new App();
        app.id = id;
        app.isFollow = true;
        return app;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
