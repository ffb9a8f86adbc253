/*
 * Tests HotGameDetailActivity, which takes a Serializable bean under "DETAIL_BEAN" and shows a
 * fragment in R.id.content whose list is fed by the ServerRule server. Helpers build a tag bean,
 * launch the activity with it, find the fragment and read its adapter data. One test checks that
 * each native-ad layout holds the views an ad is filled into. Another follows an ad row from its
 * request to its hidden slot on failure. The last goes from a featured tag row to its detail, its
 * recommended topics and a topic's banner header.
 */
package com.belrito.market.ui.hotgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.business.nativeads.FacebookNativeAd;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.facebook.ads.MediaView;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** HotGameDetailActivity and its HotGameDetailFragment, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HotGameDetailActivityTest {

    /**
     * Applied by JUnit both once for the class and around every test, as one static instance.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Builds a tag bean with showType 2. Its detailUrl carries the tagId as a query parameter next
     * to fixed position values.
     */
    static HotGame tag(int tagId, String name, int detailType, boolean grouped) {
        HotGame tag = new HotGame();
        tag.tagId = tagId;
        tag.tagName = name;
        tag.showType = 2;
        tag.detailType = detailType;
        tag.isGroup = grouped;
        tag.detailUrl = "hotgame/detail?tagId=" + tagId + "&position=3&positionIndex=1";
        return tag;
    }

    /**
     * Idling after setup runs work the activity posted while starting, so the fragment has begun
     * its load before the test looks.
     */
    static HotGameDetailActivity open(java.io.Serializable bean) {
        Intent intent = new Intent().putExtra("DETAIL_BEAN", bean);
        HotGameDetailActivity activity = Robolectric.buildActivity(HotGameDetailActivity.class, intent).setup().get();
        HotGameTesting.idle();
        return activity;
    }

    static Fragment detailFragment(HotGameDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The cast assumes the fragment's list uses a HotGameDetailAdapter.
     */
    static List<App> apps(Fragment fragment) {
        return ((HotGameDetailAdapter) HotGameTesting.list(fragment).getAdapter()).getData();
    }

    /**
     * Arguments alternate between a view id and the expected class, so an odd count throws at i +
     * 1. isInstance is false for null, so a missing id fails just as a wrong type does.
     */
    private static void assertHolds(int layout, Object... idsAndTypes) {
        View view = View.inflate(RuntimeEnvironment.getApplication(), layout, null);
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            assertTrue(((Class<?>) idsAndTypes[i + 1]).isInstance(view.findViewById((Integer) idsAndTypes[i])));
        }
    }

    @Test
    public void eachAdLayoutHoldsTheViewsALoadedAdIsFilledInto() {
        // Two shared groups: list-style layouts use an image and text, while media layouts add an
        // icon, name and MediaView.
        Object[] list = {R.id.native_image, ImageView.class, R.id.ad_title, TextView.class, R.id.ad_text, TextView.class,
                R.id.ad_action, TextView.class, R.id.ad_choices_container, LinearLayout.class};
        Object[] media = {R.id.ad_icon, ImageView.class, R.id.ad_name, TextView.class, R.id.ad_text, TextView.class,
                R.id.ad_media, MediaView.class, R.id.ad_choices_container, LinearLayout.class, R.id.ad_action, TextView.class};
        assertHolds(R.layout.ad_native_banner_style, R.id.ad_icon, ImageView.class, R.id.ad_name, TextView.class,
                R.id.ad_action, TextView.class);
        assertHolds(R.layout.ad_native_list_style, list);
        assertHolds(R.layout.ad_native_list_card_style, list);
        assertHolds(R.layout.ad_native_card_style, media);
        assertHolds(R.layout.ad_native_large_style, media);
        assertHolds(R.layout.ad_native_picture_style, media);
        assertHolds(R.layout.ad_cardview_layout_fb, R.id.ad_container, LinearLayout.class);
    }

    @Test
    public void anAdRowAsksForItsAdAndHidesTheSlotOnFailure() throws Exception {
        HotGameTesting.withoutPlayServices();
        Fragment fragment = detailFragment(open(tag(11, "Strategy picks", 1, true)));
        HotGameTesting.waitUntil(() -> !apps(fragment).isEmpty());
        RecyclerView list = HotGameTesting.list(fragment);
        HotGameTesting.layoutTall(list);
        // Keeps the last row whose ads field is set, and fails below if there is none.
        int adIndex = -1;
        for (int i = 0; i < apps(fragment).size(); i++) {
            if (apps(fragment).get(i).ads != null) adIndex = i;
        }
        assertTrue(adIndex >= 0);
        HotGameDetailAdapter adapter = (HotGameDetailAdapter) list.getAdapter();
        // Adapter positions count header rows, so the data index is shifted by getHeaderCount().
        View row = list.findViewHolderForAdapterPosition(adIndex + adapter.getHeaderCount()).itemView;
        // While its ad loads, the row hides its app layout, and the ad layout is tagged with its
        // FacebookNativeAd.
        assertEquals(View.GONE, row.findViewById(R.id.item_layout).getVisibility());
        assertTrue(row.findViewById(R.id.ad_layout).getTag(R.id.ad_layout) instanceof FacebookNativeAd);

        // No ad loads in the test, so waiting for the ad layout to go GONE checks the failure
        // path.
        HotGameTesting.waitUntil(() -> row.findViewById(R.id.ad_layout).getVisibility() == View.GONE);
    }

    @Test
    public void aTagRowOpensItsDetailWithGroupsRecommendedTopicsAndTheBannerHeader() throws Exception {
        HotGameTesting.withoutPlayServices();
        HotGameListFragment featured = new HotGameListFragment();
        featured.setListType(HotGameListFragment.TYPE_FEATURED);
        HotGameListFragment list = HotGameTesting.host(featured);
        // Position 1 holds the tag row (tag 11), so the list needs more than one item.
        HotGameTesting.waitUntil(() -> HotGameTesting.list(list).getAdapter().getItemCount() > 1);
        HotGameTesting.layoutTall(HotGameTesting.list(list));
        HotGameTesting.list(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = HotGameTesting.nextStartedActivity();
        assertEquals(HotGameDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, ((HotGame) opened.getSerializableExtra("DETAIL_BEAN")).tagId);

        // Launching with the very intent the tap produced checks the extras the detail screen
        // actually receives.
        HotGameDetailActivity activity = Robolectric.buildActivity(HotGameDetailActivity.class, opened).setup().get();
        Fragment fragment = detailFragment(activity);
        RecyclerView rows = HotGameTesting.list(fragment);
        // The list is laid out again on each try, because the topics row is bound only after data
        // arrives and layout runs.
        HotGameTesting.waitUntil(() -> {
            if (apps(fragment).isEmpty()) return false;
            HotGameTesting.layoutTall(rows);
            View topics = rows.findViewById(R.id.recycle_view);
            return topics != null && ((View) topics.getParent()).getVisibility() == View.VISIBLE;
        });
        View recommend = (View) rows.findViewById(R.id.recycle_view).getParent();
        assertEquals("Strategy picks", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // A tag detail hides the banner header, while the topic detail below shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());

        HotGameDetailAdapter adapter = (HotGameDetailAdapter) rows.getAdapter();
        int first = adapter.getHeaderCount();
        assertEquals(Arrays.asList(104L, 105L, -3L, 101L), ids(apps(fragment)));
        // The first three rows share header id 0 and the fourth gets 3, so a new group starts at
        // the fourth row, which carries the group name.
        assertEquals(Arrays.asList(0L, 0L, 0L, 3L), Arrays.asList(adapter.getHeaderId(first),
                adapter.getHeaderId(first + 1), adapter.getHeaderId(first + 2), adapter.getHeaderId(first + 3)));
        assertEquals("All-time favourites", apps(fragment).get(3).groupName);

        // The recommended-topics block sits inside the first adapter row, above the apps.
        assertTrue(isInside(recommend, rows.findViewHolderForAdapterPosition(0).itemView));
        List<String> texts = HotGameTesting.texts(recommend);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Recommended topics", "Winter classics", "Word games for a long trip")));
        RecyclerView topics = (RecyclerView) recommend.findViewById(R.id.recycle_view);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent topicIntent = HotGameTesting.nextStartedActivity();
        HotGameTopic topic = (HotGameTopic) topicIntent.getSerializableExtra("DETAIL_BEAN");
        assertEquals(21, topic.tagId);

        HotGameDetailActivity topicActivity = Robolectric.buildActivity(HotGameDetailActivity.class, topicIntent).setup().get();
        Fragment topicFragment = detailFragment(topicActivity);
        HotGameTesting.waitUntil(() -> !apps(topicFragment).isEmpty());
        View header = topicActivity.findViewById(R.id.header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The date is formatted in the default time zone from the same millis, so the expectation
        // holds wherever the test runs.
        assertEquals(Arrays.asList("Winter classics", new SimpleDateFormat("yyyy-MM-dd").format(new Date(1701200000000L)),
                "Cold maps and warm stories."), HotGameTesting.texts(header));
        assertEquals(Arrays.asList(109L, 110L, 111L), ids(apps(topicFragment)));
    }

    private static List<Long> ids(List<App> apps) {
        List<Long> ids = new ArrayList<>();
        for (App app : apps) ids.add(app.id);
        return ids;
    }

    /**
     * Walks up from the view itself and stops at the first parent that is not a View, so a view
     * counts as inside itself.
     */
    private static boolean isInside(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) return true;
        }
        return false;
    }
}
