/*
 * Opens NotificationActivity in Robolectric against the ServerRule fake server, with UTC as the
 * default time zone. It checks the tab labels and red points chosen from the "point_extra" flags,
 * the paged list for each type, read marking with its ReadMessageEvent posts, and row taps. open
 * builds and sets up the activity, then settles. fragment finds a pager page by the
 * "android:switcher:<pager id>:<position>" tag. list pulls that page's RecyclerView, items counts
 * its adapter data, and unread counts the server's unread notifications of one type.
 */
package com.belrito.market.ui.notify;

import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.HotGameTesting.find;
import static com.belrito.market.testing.HotGameTesting.settle;
import static com.belrito.market.testing.HotGameTesting.texts;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.event.ReadMessageEvent;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.comments.CommentsDetailActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Applied both once per class and once per test.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Holds the zone found before the test, so tearDown can put it back after the UTC override.
     */
    private TimeZone timeZone;

    @Before
    public void setUp() {
        timeZone = TimeZone.getDefault();
        // Fixing UTC makes date texts such as "03-09 16:00" independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void theTabsShowTheFlagsAndTheFirstFlaggedTabOpens() {
        // With both flags set, the first flagged tab, 0, is selected and loses its red point,
        // while tab 1 keeps its point.
        NotificationActivity activity = open(new boolean[]{true, true});
        TabLayout tabs = activity.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Comments", tabs.getTabAt(0).getText().toString());
        assertEquals("System", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, redPoint(tabs, 0).getVisibility());
        assertEquals(View.VISIBLE, redPoint(tabs, 1).getVisibility());

        // With only the second flag set, tab 1 and pager page 1 open, and that tab's point is
        // hidden.
        activity = open(new boolean[]{false, true});
        tabs = activity.findViewById(R.id.tab);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, redPoint(tabs, 1).getVisibility());
    }

    @Test
    public void eachTabListsItsTypePagedAndAnEmptyTypeShowsTheEmptyView() throws Exception {
        // Removes every type 3 notification under the state lock, so the System tab has nothing to
        // show.
        synchronized (server.state()) {
            server.state().notifications.removeIf(message -> message.get("type").getAsInt() == 3);
        }
        NotificationActivity activity = open(null);
        RecyclerView list = list(activity, 0);
        // The first page holds exactly 10 items, and a selected icon marks an unread row.
        waitFor(() -> items(list) >= 10);
        assertEquals(10, items(list));
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Mia replied to your comment", text(first, R.id.tv_title));
        assertEquals("03-09 16:00", text(first, R.id.tv_date_time));
        assertEquals("Reply", text(first, R.id.tv_action_tips));
        assertTrue(first.findViewById(R.id.iv_message_icon).isSelected());
        View third = list.getLayoutManager().findViewByPosition(2);
        assertEquals("View", text(third, R.id.tv_action_tips));
        list.scrollToPosition(4);
        settle();
        View fifth = list.getLayoutManager().findViewByPosition(4);
        assertFalse(fifth.findViewById(R.id.iv_message_icon).isSelected());

        // Scrolling to the end loads the remaining 2 items. The second scroll checks that the
        // count stays at 12 and nothing loads twice.
        list.scrollBy(0, 100000);
        waitFor(() -> items(list) >= 12);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(12, items(list));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Fetched through fragment, which settles first so the newly selected page is attached.
        Fragment system = fragment(activity, 1);
        waitFor(() -> system.getView() != null && texts(system.getView()).contains("No notifications"));
        assertEquals(0, items(list(activity, 1)));
    }

    @Test
    public void viewingATypeMarksItReadAndPostsReadMessageEvent() throws Exception {
        Listener listener = new Listener();
        RxBus.get().register(listener);
        NotificationActivity activity = open(null);
        // Opening marks type 1 read and posts its event. Type 3 keeps one unread message until its
        // tab is shown.
        waitFor(() -> listener.types.contains(1));
        assertEquals(0, unread(1));
        assertEquals(1, unread(3));
        assertFalse(listener.types.contains(3));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> listener.types.contains(3));
        assertEquals(0, unread(3));
        // Exactly one event per type.
        assertEquals(2, listener.types.size());
    }

    @Test
    public void aFailedReadPostsNoEvent() throws Exception {
        // With the read call failing, no event is posted and all 4 type 1 messages stay unread.
        server.state().fail("/notification/read");
        Listener listener = new Listener();
        RxBus.get().register(listener);
        NotificationActivity activity = open(null);
        waitFor(() -> items(list(activity, 0)) > 0);
        settle();
        assertTrue(listener.types.isEmpty());
        assertEquals(4, unread(1));
    }

    @Test
    public void tappingACommentNotificationOpensItsDetailAndTheRowTurnsRead() throws Exception {
        NotificationActivity activity = open(null);
        RecyclerView list = list(activity, 0);
        waitFor(() -> items(list) > 0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertTrue(second.findViewById(R.id.iv_message_icon).isSelected());

        // A comment row opens CommentsDetailActivity with its "URL" extra. The 200 ms idle lets
        // the row redraw as read.
        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("comment/detail?id=2", started.getStringExtra("URL"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(second.findViewById(R.id.iv_message_icon).isSelected());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView system = list(activity, 1);
        waitFor(() -> items(system) > 0);
        View unread = system.getLayoutManager().findViewByPosition(1);
        assertTrue(unread.findViewById(R.id.iv_message_icon).isSelected());
        // A system row starts nothing, yet it still turns read after the idle.
        unread.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(unread.findViewById(R.id.iv_message_icon).isSelected());
    }

    /**
     * Records the type of every ReadMessageEvent in arrival order, so duplicates would show up in
     * the list's size.
     */
    public static class Listener {
        List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onReadMessage(ReadMessageEvent event) {
            types.add(event.type);
        }
    }

    /**
     * Passing null leaves out "point_extra", so the activity picks its tab without flags.
     */
    private static NotificationActivity open(boolean[] flags) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NotificationActivity.class);
        if (flags != null) {
            intent.putExtra("point_extra", flags);
        }
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static View redPoint(TabLayout tabs, int position) {
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.iv_red_point);
    }

    /**
     * Settles first so that the pager has added the fragment for position before the tag lookup.
     */
    private static Fragment fragment(NotificationActivity activity, int position) {
        settle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static RecyclerView list(NotificationActivity activity, int position) {
        return find(fragment(activity, position).getView(), RecyclerView.class);
    }

    private static int items(RecyclerView list) {
        return ((BaseListAdapter) list.getAdapter()).getData().size();
    }

    /**
     * Reads the server's own records, so it shows whether a read request reached the server, not
     * what the screen displays.
     */
    private int unread(int type) {
        return (int) server.state().notifications().stream()
                .filter(message -> message.get("type").getAsInt() == type && !message.get("isRead").getAsBoolean()).count();
    }
}
