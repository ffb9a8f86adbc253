/*
 * Tests HotGameListFragment in both its Featured list type and its default hot-game list, hosted
 * through HotGameTesting against the ServerRule server. rows() reads the adapter data, and
 * describe() turns it into short strings so that whole pages compare as lists. The tests cover the
 * cache shown on a later start, a late first page arriving during an auto refresh, package
 * broadcasts, paging, footer retry, the error page, pull to refresh, follow taps and comment
 * events. The follow state kept in FollowManager is cleared after each test.
 */
package com.belrito.market.ui.hotgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.HotGame;
import com.belrito.market.business.FollowManager;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.event.CommentEvent;
import com.belrito.market.event.EventKeys;
import com.belrito.market.gen.CacheDataDao;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.LoginTesting;
import com.belrito.market.testing.ServerRule;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Featured tab and the hot-game list (HotGameListFragment in a BaseActivity), against. */
@RunWith(RobolectricTestRunner.class)
public class HotGameListFragmentTest {

    /**
     * Applied by JUnit both once for the class and around every test, as one static instance.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * The FollowManager singleton outlives a test, so its followIds are cleared to keep one test's
     * follows out of the next.
     */
    @After
    public void forgetFollows() {
        FollowManager.getInstance().followIds.clear();
    }

    private static HotGameListFragment featured() {
        HotGameListFragment fragment = new HotGameListFragment();
        fragment.setListType(HotGameListFragment.TYPE_FEATURED);
        return fragment;
    }

    private static List<HotGame> rows(HotGameListFragment fragment) {
        return ((HotGameAdapter) HotGameTesting.list(fragment).getAdapter()).getData();
    }

    /**
     * Rows with showType 1 print as "apps" plus their app ids. Every other showType prints as
     * "tag" plus its tagId.
     */
    private static List<String> describe(List<HotGame> rows) {
        List<String> described = new ArrayList<>();
        for (HotGame row : rows) {
            if (row.showType == 1) {
                StringBuilder ids = new StringBuilder("apps");
                for (App app : row.apps) ids.append(' ').append(app.id);
                described.add(ids.toString());
            } else {
                described.add("tag " + row.tagId);
            }
        }
        return described;
    }

    /**
     * PAGE_1 and PAGE_2 are the first two featured pages; a third page adds "apps 111 112".
     */
    private static final List<String> PAGE_1 = Arrays.asList("apps 101", "tag 11", "apps 104 105", "tag 12", "apps 106 102");

    private static final List<String> PAGE_2 = Arrays.asList("apps 107 108 103", "tag 21", "apps 109 110");

    /**
     * Uses at least, not exactly, so the wait also ends if more rows have arrived.
     */
    private static void waitForRows(HotGameListFragment fragment, int count) throws Exception {
        HotGameTesting.waitUntil(() -> rows(fragment).size() >= count);
    }

    /**
     * The list is laid out first so that the footer row is bound and findable.
     */
    private static View footer(HotGameListFragment fragment) {
        RecyclerView list = HotGameTesting.list(fragment);
        HotGameTesting.layoutTall(list);
        return (View) list.findViewById(R.id.list_footer_text).getParent();
    }

    @Test
    public void featuredShowsGroupsBetweenTagRowsAndTheNextStartShowsTheCache() throws Exception {
        HotGameListFragment first = HotGameTesting.host(featured());
        waitForRows(first, 1);

        List<String> page = describe(rows(first));
        assertEquals(PAGE_1, page);
        HotGameTesting.layoutTall(HotGameTesting.list(first));
        List<String> texts = HotGameTesting.texts(HotGameTesting.list(first));
        assertTrue(texts.toString(), texts.contains("Castle Rush"));
        assertTrue(texts.toString(), texts.contains("Strategy picks"));

        CacheDataDao cache = DatabaseHolder.getDatabase().getCacheDataDao();
        // The wait holds until the first load has been written to the cache, and only then does
        // /featured start failing. The second fragment can therefore show only cached rows.
        HotGameTesting.waitUntil(() -> cache.count() > 0);

        server.state().fail("/featured");
        HotGameListFragment second = HotGameTesting.host(featured());
        waitForRows(second, 1);
        assertEquals(page, describe(rows(second)));
    }

    @Test
    public void aFirstPageThatAnswersAfterTheAutoRefreshBeganTakesThePlaceOfTheRows() throws Exception {
        // The first page answers 300 ms late. The static hasAutoRefreshed flag is cleared by
        // reflection, so posting MAIN_PAGE starts an auto refresh while that page is still
        // pending.
        server.state().delay("/featured", 300);
        HotGameListFragment fragment = HotGameTesting.host(featured());
        Field autoRefreshed = HotGameListFragment.class.getDeclaredField("hasAutoRefreshed");
        autoRefreshed.setAccessible(true);
        autoRefreshed.set(null, false);
        RxBus.get().post(EventKeys.MAIN_PAGE, fragment);
        waitForRows(fragment, 5);
        HotGameTesting.settle();
        // Exactly PAGE_1 remains after everything settles: the late page replaced the rows instead
        // of being added to them.
        assertEquals(PAGE_1, describe(rows(fragment)));
    }

    @Test
    public void anAppInstalledOrRemovedWhileTheListShowsRedrawsItsButton() throws Exception {
        HotGameListFragment fragment = HotGameTesting.host(featured());
        waitForRows(fragment, 5);
        // Installing alone does not redraw the list. The broadcast makes the first app cell's
        // button read Start, and after removal it reads Install.
        LoginTesting.install("com.example.castlerush");
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals("Start", appView(fragment, R.id.tv_install).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.castlerush");
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals("Install", appView(fragment, R.id.tv_install).getText().toString());
    }

    /**
     * The package: URI names the app, as package broadcasts do, and idling delivers the broadcast
     * before the test checks.
     */
    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:com.example.castlerush")));
        HotGameTesting.idle();
    }

    @Test
    public void loadMoreAppendsTheNextPagesAndTheLastPageStopsPaging() throws Exception {
        HotGameListFragment fragment = HotGameTesting.host(featured());
        waitForRows(fragment, 5);

        HotGameTesting.scrollToEnd(HotGameTesting.list(fragment));
        // Reaching the end loads page two: 5 + 3 = 8 rows, and the third page then brings the
        // total to 9.
        waitForRows(fragment, 8);
        List<String> expected = new ArrayList<>(PAGE_1);
        expected.addAll(PAGE_2);
        assertEquals(expected, describe(rows(fragment)));

        HotGameTesting.scrollToEnd(HotGameTesting.list(fragment));
        waitForRows(fragment, 9);
        expected.add("apps 111 112");
        assertEquals(expected, describe(rows(fragment)));

        // After the last page paging has stopped, so a failing endpoint changes nothing, shows no
        // toast and leaves the footer hidden.
        server.state().fail("/featured");
        HotGameTesting.scrollToEnd(HotGameTesting.list(fragment));
        HotGameTesting.settle();
        assertEquals(expected, describe(rows(fragment)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, footer(fragment).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedAgainFromTheFooter() throws Exception {
        HotGameListFragment fragment = HotGameTesting.host(featured());
        waitForRows(fragment, 5);
        // When the next page fails, the footer shows the load-more-failed text and the first page
        // stays as it was.
        server.state().fail("/featured");
        HotGameTesting.scrollToEnd(HotGameTesting.list(fragment));
        HotGameTesting.waitUntil(() -> {
            TextView text = (TextView) footer(fragment).findViewById(R.id.list_footer_text);
            return text.getText().toString().equals(fragment.getString(R.string.list_load_more_failed));
        });
        assertEquals(PAGE_1, describe(rows(fragment)));

        server.state().reset();
        // Tapping the footer requests the failed page again and appends PAGE_2.
        footer(fragment).performClick();
        waitForRows(fragment, 8);
        List<String> expected = new ArrayList<>(PAGE_1);
        expected.addAll(PAGE_2);
        assertEquals(expected, describe(rows(fragment)));
    }

    @Test
    public void hotGamesShowTheErrorPageWhoseRetryLoadsAndPullToRefreshLoadsAgain() throws Exception {
        // The default list type uses /hotgame/list, and its failed first load shows the
        // network-error state page.
        server.state().fail("/hotgame/list");
        HotGameListFragment fragment = HotGameTesting.host(new HotGameListFragment());
        View state = fragment.getView().findViewById(R.id.list_state);
        HotGameTesting.waitUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(fragment.getString(R.string.empty_network_error),
                ((TextView) state.findViewById(R.id.list_state_text)).getText().toString());

        server.state().reset();
        state.findViewById(R.id.list_state_retry).performClick();
        waitForRows(fragment, 5);
        assertEquals(View.GONE, state.getVisibility());
        List<Integer> showTypes = new ArrayList<>();
        for (HotGame row : rows(fragment)) showTypes.add(row.showType);
        // The hot-game list mixes five row kinds, and row 1 holds app 101, not yet followed.
        assertEquals(Arrays.asList(4, 8, 2, 3, 1), showTypes);
        assertEquals(false, rows(fragment).get(1).apps[0].isFollow);

        // Written while holding the state's monitor, as the other direct writes to server state
        // are.
        synchronized (server.state()) {
            server.state().follows.add(101L);
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.list_refresh);
        HotGameTesting.pull(refresh);
        // Pull to refresh reloads the rows, so app 101's follow flag reflects the server.
        HotGameTesting.waitUntil(() -> rows(fragment).get(1).apps[0].isFollow && !refresh.isRefreshing());

        // A failed refresh only shows a toast: the five rows stay and the error page stays hidden.
        server.state().fail("/hotgame/list");
        HotGameTesting.pull(refresh);
        HotGameTesting.waitUntil(() -> !refresh.isRefreshing());
        assertEquals(fragment.getString(R.string.pull_refresh_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(fragment).size());
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void aFollowTapShowsTheNewStateAndCommentEventsChangeTheCount() throws Exception {
        HotGameListFragment fragment = HotGameTesting.host(featured());
        waitForRows(fragment, 5);
        assertEquals("Follow", appView(fragment, R.id.tv_follow).getText().toString());
        assertEquals("12 comments", appView(fragment, R.id.tv_comment).getText().toString());

        // The label reads Following only after the server records the follow.
        appView(fragment, R.id.tv_follow).performClick();
        HotGameTesting.waitUntil(() -> server.state().follows().contains(101L));
        assertEquals("Following", appView(fragment, R.id.tv_follow).getText().toString());

        // A comment with parentId 7 leaves the count at 12. A new Comment raises it to 13, and the
        // same event with true lowers it back to 12.
        Comment reply = new Comment();
        reply.parentId = 7;
        RxBus.get().post(new CommentEvent(reply, 101, false));
        HotGameTesting.idle();
        assertEquals("12 comments", appView(fragment, R.id.tv_comment).getText().toString());
        RxBus.get().post(new CommentEvent(new Comment(), 101, false));
        HotGameTesting.idle();
        assertEquals("13 comments", appView(fragment, R.id.tv_comment).getText().toString());
        RxBus.get().post(new CommentEvent(new Comment(), 101, true));
        HotGameTesting.idle();
        assertEquals("12 comments", appView(fragment, R.id.tv_comment).getText().toString());
    }

    /**
     * The first app cell of row 0, which shows app 101.
     */
    private static TextView appView(HotGameListFragment fragment, int id) {
        View apps = HotGameTesting.row(fragment, 0).findViewById(R.id.hot_game_cells);
        return (TextView) ((android.view.ViewGroup) apps).getChildAt(0).findViewById(id);
    }
}
