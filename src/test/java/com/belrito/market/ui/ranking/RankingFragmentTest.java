/*
 * Hosts a RankingFragment before each test and drives its tabs, lists and taps against the test
 * server. It then checks adapter data, bound row views, started intents, analytics hits and the
 * server's function logs. Tab index i holds the list whose rank type is i + 1, which list() finds
 * among the fragment's children. In each list, row 0 is a header with the top three apps, data
 * item n sits at row n + 1 with rank numbers starting at 4, and the row after the last item is the
 * load-more footer. Helpers idle the main looper so that layout and posted work finish before
 * views are read.
 */
package com.belrito.market.ui.ranking;

import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.HotGameTesting.find;
import static com.belrito.market.testing.HotGameTesting.idle;
import static com.belrito.market.testing.HotGameTesting.settle;
import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The Ranking tab, added to its activity the way MainActivity adds it, against the server. */
@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

    /**
     * One static ServerRule is both the class rule and the per-test rule, so every test reaches
     * the same server through server.state(), which some tests set to fail and then reset.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private BaseActivity activity;
    private RankingFragment ranking;

    /**
     * Runs before each test so ranking and activity are fresh; the helpers read views through
     * activity and child fragments through ranking.
     */
    @Before
    public void showRankingTab() {
        HotGameTesting.withoutPlayServices();
        ranking = HotGameTesting.host(new RankingFragment());
        activity = (BaseActivity) ranking.getActivity();
    }

    @Test
    public void eachRankTabShowsTopThreeInHeaderAndRanksFromFour() throws Exception {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());
        assertEquals("Rising", tabs.getTabAt(2).getText().toString());

        // Rank type 1 is the first tab. Seven data items fill rows 1 to 7 with ranks 4 to 10,
        // because the header at row 0 shows ranks 1 to 3.
        RecyclerView list = list(1);
        waitForItems(list, 7);
        assertEquals("Fort Builder", text(list, R.id.tv_top1));
        assertEquals("Bubble Harbor", text(list, R.id.tv_top2));
        assertEquals("Pixel Farm", text(list, R.id.tv_top3));
        View first = row(list, 1);
        assertEquals("4", text(first, R.id.tv_ranking_number));
        assertEquals("Night Drift", text(first, R.id.tv_title));
        assertEquals("10", text(row(list, 7), R.id.tv_ranking_number));

        // Selecting tab 1 brings up the rank type 2 list, which loads its own data.
        select(1);
        RecyclerView newest = list(2);
        waitForItems(newest, 7);
        assertEquals("Ocean Tycoon", text(newest, R.id.tv_top1));
        assertEquals("4", text(row(newest, 1), R.id.tv_ranking_number));
    }

    @Test
    public void loadMoreAppendsNextPageWithRanksGoingOnFromTheLastApp() throws Exception {
        RecyclerView list = list(1);
        waitForItems(list, 7);

        // The first page ends at rank 10. The next load adds 11 items: ten apps ranked 11 to 20 at
        // data indexes 7 to 16, plus an ad at index 17.
        scrollToEnd(list);
        waitForItems(list, 18);
        List<App> items = items(list);
        assertEquals(311, items.get(7).id);
        assertEquals(11, items.get(7).index);
        assertEquals(20, items.get(16).index);
        assertTrue(items.get(17).ads != null);

        // The second extra load adds five apps ranked 21 to 25; data index 18 sits at row 19
        // because of the header.
        scrollToEnd(list);
        waitForItems(list, 23);
        assertEquals(321, items.get(18).id);
        assertEquals(21, items.get(18).index);
        assertEquals(25, items.get(22).index);
        assertEquals("21", text(row(list, 19), R.id.tv_ranking_number));

        // A third scroll adds nothing, and the set check shows that no element was appended twice.
        scrollToEnd(list);
        settle();
        assertEquals(23, items.size());
        assertEquals(23, new HashSet<>(items).size());
    }

    @Test
    public void tapsOpenTheAppOrItsDownloadAndStatisticsLogThePage() throws Exception {
        Tracker tracker = GoogleAnalytics.getInstance(activity).newTracker(R.xml.global_tracker);
        AnalyticsUtils.setTracker(tracker);
        AnalyticsUtils.setEnabled(true);
        RecyclerView list = list(1);
        waitForItems(list, 7);

        // Row 0 is the header: its second icon and third install button open the second and third
        // apps' download links.
        row(list, 0).findViewById(R.id.iv_top2).performClick();
        assertEquals("https://downloads.example.com/bubbleharbor.apk", nextStarted());
        row(list, 0).findViewById(R.id.tv_install_top3).performClick();
        assertEquals("https://downloads.example.com/pixelfarm.apk", nextStarted());

        // Row 2 holds data item 1. Both the row and its install button open the same link, and
        // nextStarted consumes one intent per tap.
        View row = row(list, 2);
        row.findViewById(R.id.item_layout).performClick();
        assertEquals("https://downloads.example.com/junglejump.apk", nextStarted());
        row.findViewById(R.id.tv_install).performClick();
        assertEquals("https://downloads.example.com/junglejump.apk", nextStarted());

        List<Map<String, String>> hits = tracker.getHits();
        assertEquals(2, hits.size());
        assertEquals("top_chart_click_game", hits.get(0).get("&ec"));
        assertEquals("Popular", hits.get(0).get("&el"));
        assertEquals("top_chart_click_install", hits.get(1).get("&ec"));
        assertEquals("Popular", hits.get(1).get("&el"));

        // Load logs reach the server asynchronously, so the test polls until at least two have
        // arrived.
        waitFor(() -> loadLogs().size() >= 2);
        assertTrue(loadLogs().contains(40001611));
        assertTrue(loadLogs().contains(40001621));
    }

    @Test
    public void adRowAsksAdLayoutHelperAndHidesOnFailure() throws Exception {
        // Tab 2 shows rank type 3, whose item at data index 2 is an ad drawn at row 3.
        select(2);
        RecyclerView list = list(3);
        waitForItems(list, 6);
        assertTrue(items(list).get(2).ads != null);

        View adRow = row(list, 3);
        ViewGroup adLayout = (ViewGroup) adRow.findViewById(R.id.ad_layout);
        // The tag under the ad_layout key is already set when the row is first read, before the
        // layout is hidden.
        assertNotNull(adLayout.getTag(R.id.ad_layout));
        waitFor(() -> adRow.findViewById(R.id.ad_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, adRow.findViewById(R.id.item_layout).getVisibility());
        // The ad takes no rank: row 2 (data index 1) shows 5 and row 4 (data index 3) shows 6.
        assertEquals("5", text(row(list, 2), R.id.tv_ranking_number));
        assertEquals("6", text(row(list, 4), R.id.tv_ranking_number));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        RecyclerView list = list(1);
        waitForItems(list, 7);

        // While the page request fails, scrolling to the end adds no items.
        server.state().fail("/ranking/apps");
        scrollToEnd(list);
        settle();
        assertEquals(7, items(list).size());

        server.state().reset();
        // Row 8 is the footer after the seven data rows, and its first child stays visible after
        // the failure. Tapping it after the reset loads the same next page, starting with id 311
        // at rank 11.
        View footer = ((ViewGroup) row(list, 8)).getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitForItems(list, 18);
        assertEquals(311, items(list).get(7).id);
        assertEquals(11, items(list).get(7).index);
    }

    @Test
    public void aTabComingBackKeepsItsHeaderAndRows() throws Exception {
        RecyclerView list = list(1);
        waitForItems(list, 7);
        select(2);
        waitForItems(list(3), 6);
        settle();
        // The log count is taken after both tabs have loaded and settled, so any later rise could
        // only come from the first tab loading again.
        int logs = loadLogs().size();

        // Coming back to tab 0 must show the same seven items and header without adding a load
        // log.
        select(0);
        RecyclerView again = list(1);
        settle();
        assertEquals(7, items(again).size());
        assertEquals("Fort Builder", text(again, R.id.tv_top1));
        assertEquals("4", text(row(again, 1), R.id.tv_ranking_number));
        assertEquals(logs, loadLogs().size());
    }

    /**
     * Selects a tab through the TabLayout and idles so that the page switch and any fragment view
     * creation finish.
     */
    private void select(int tab) {
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(tab).select();
        idle();
    }

    /**
     * Finds the child fragment whose EXTRA_RANK_TYPE argument matches and whose view exists,
     * skipping fragments held without a view. The first RecyclerView in that view is the list; if
     * nothing matches, the test fails with an AssertionError.
     */
    private RecyclerView list(int rankType) {
        idle();
        for (Fragment fragment : ranking.getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(RankingAppFragment.EXTRA_RANK_TYPE) == rankType
                    && fragment.getView() != null) {
                return find(fragment.getView(), RecyclerView.class);
            }
        }
        throw new AssertionError("no list of rank type " + rankType);
    }

    @SuppressWarnings("unchecked")
    private static List<App> items(RecyclerView list) {
        return ((RankingAdapter) list.getAdapter()).getData();
    }

    /**
     * Scrolls first so the row at that adapter position is laid out and bound.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, and the
     * assertion turns that into a failure naming the position.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /**
     * Scrolls far past any content shown here so the footer comes into view and a load-more
     * starts; the idle then runs the posted work.
     */
    private void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        idle();
    }

    /**
     * Takes the next intent started from the activity off Robolectric's queue, checks that it is
     * ACTION_VIEW and returns its data URI as a string; a second call sees the following intent.
     */
    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Returns, in the server's order, the position of each function log that passes the filter.
     * Duplicates are kept, so counts taken before and after an action can be compared.
     */
    private List<Integer> loadLogs() {
        List<Integer> positions = new ArrayList<>();
        for (JsonObject log : server.state().functionLogs()) {
            if (log.get("type").getAsInt() == 2 && log.get("status").getAsInt() == 1) {
                positions.add(log.get("position").getAsInt());
            }
        }
        return positions;
    }

    /**
     * Waits until at least count items are present, then asserts the size is exactly count, so an
     * extra load fails the test. The last idle lets the new rows lay out.
     */
    private void waitForItems(RecyclerView list, int count) throws Exception {
        waitFor(() -> items(list).size() >= count);
        assertEquals(count, items(list).size());
        idle();
    }
}
