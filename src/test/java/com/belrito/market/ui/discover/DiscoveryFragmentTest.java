/*
 * Drives the Discover tab's news list through Robolectric against a ServerRule server, reading
 * rows and adapter data back through the testing helpers. open() hosts a fresh DiscoveryFragment
 * and blocks until the first page of four items has arrived, so every test starts from the same
 * loaded list. One test walks paging, row taps and collect toggling. The other makes the server
 * refuse a collect and checks that the row rolls back. Server state is polled with waitFor after
 * each tap because the collect request finishes later than the label change.
 */
package com.belrito.market.ui.discover;

import static com.belrito.market.testing.DiscoverTesting.ids;
import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static com.belrito.market.testing.HotGameTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.News;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.common.YoutubeActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Discover tab. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    /**
     * Being both a class rule and a method rule, this one static instance is applied by JUnit once
     * for the class and again around every test.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Reads the adapter's backing list rather than views, so size checks count loaded items
     * whether or not they are laid out.
     */
    private static List<News> items(DiscoveryFragment fragment) {
        return ((NewsAdapter) HotGameTesting.list(fragment).getAdapter()).getData();
    }

    /**
     * The label reads either "Collect" or "Collected", and the tests compare against those two
     * strings.
     */
    private static String collectText(DiscoveryFragment fragment, int position) {
        return text(row(fragment, position), R.id.tv_collect);
    }

    /**
     * assertTrue fails the test when waitFor gives up before exactly four items are loaded.
     */
    private static DiscoveryFragment open() throws Exception {
        DiscoveryFragment fragment = HotGameTesting.host(new DiscoveryFragment());
        assertTrue(waitFor(() -> items(fragment).size() == 4));
        return fragment;
    }

    @Test
    public void listsNewsByPagesAndCollectsAndUncollectsFromARow() throws Exception {
        DiscoveryFragment fragment = open();
        // Row 2 (item 203) comes from the server already collected, which the uncollect step below
        // relies on.
        assertEquals("[201, 202, 203, 204]", ids(fragment).toString());
        List<String> texts = HotGameTesting.texts(row(fragment, 0));
        assertEquals("[VIDEO, Castle Rush adds a winter map, A new map with frozen rivers and snow storms., 4 comments, Collect]", texts.toString());
        // Row 1 is not a video, so its VIDEO badge is hidden while row 0 shows it.
        assertEquals(View.GONE, row(fragment, 1).findViewById(R.id.tv_video).getVisibility());
        assertEquals("Collected", collectText(fragment, 2));

        // The tapped item travels whole as a serializable extra, so the page can be checked by its
        // id.
        row(fragment, 0).performClick();
        Intent page = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(201, ((News) page.getSerializableExtra(YoutubeActivity.EXTRA_NEWS)).id);

        // The footer is found through its text view and clicked through its parent, the clickable
        // container.
        TextView footer = (TextView) HotGameTesting.list(fragment).findViewById(R.id.list_footer_text);
        ((View) footer.getParent()).performClick();
        assertTrue(waitFor(() -> items(fragment).size() == 6));
        assertEquals("[201, 202, 203, 204, 205, 206]", ids(fragment).toString());
        HotGameTesting.layoutTall(HotGameTesting.list(fragment));
        // Six items is the end of the list, so after layout the footer is hidden and paging stops.
        assertEquals(View.GONE, ((View) footer.getParent()).getVisibility());

        // The label flips at once, with no wait, while the server records 201 only later.
        row(fragment, 0).findViewById(R.id.tv_collect).performClick();
        assertEquals("Collected", collectText(fragment, 0));
        assertTrue(waitFor(() -> server.state().collections().contains(201L)));

        row(fragment, 2).findViewById(R.id.tv_collect).performClick();
        assertEquals("Collect", collectText(fragment, 2));
        assertTrue(waitFor(() -> !server.state().collections().contains(203L)));
    }

    @Test
    public void aRefusedCollectShowsTheRowUncollectedAgain() throws Exception {
        DiscoveryFragment fragment = open();
        // From here the server answers /news/collect with code 40004.
        server.state().refuse("/news/collect", 40004);

        row(fragment, 1).findViewById(R.id.tv_collect).performClick();
        // The label is waited for because a tap first flips it, as the other test shows, and it
        // reverts only when the refusal arrives.
        assertTrue(waitFor(() -> "Collect".equals(collectText(fragment, 1))));
        assertFalse(items(fragment).get(1).isCollect);
        assertEquals(fragment.getString(R.string.collect_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().collections().contains(202L));
    }
}
