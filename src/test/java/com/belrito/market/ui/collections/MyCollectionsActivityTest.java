/*
 * Checks My Collections against the test server. News 201 is collected through the API first, and
 * the server's starting data already holds 203. The test opens the activity and expects both items
 * listed. It then removes the first through its collect button and checks the list, the server and
 * the toast. Finally it makes the server fail the delete and checks that only a failure toast
 * results.
 */
package com.belrito.market.ui.collections;

import static com.belrito.market.testing.DiscoverTesting.ids;
import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.belrito.market.R;
import com.belrito.market.net.NetUtils;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** My Collections. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

    /**
     * The same static rule acts as class rule and method rule, so the server starts once for the
     * class and is cleaned after each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void listsTheCollectedNewsAndRemovesOne() throws Exception {
        // toBlocking().first() waits for the server's answer, so the collection exists before the
        // activity loads its list.
        NetUtils.getApi().collect(201, 1, 1).toBlocking().first();
        MyCollectionsActivity activity = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(waitFor(() -> ids(fragment).size() == 2));
        assertEquals("[201, 203]", ids(fragment).toString());

        HotGameTesting.row(fragment, 0).findViewById(R.id.tv_collect).performClick();
        assertTrue(waitFor(() -> ids(fragment).size() == 1));
        assertEquals("[203]", ids(fragment).toString());
        assertEquals(Arrays.asList(203L), new ArrayList<>(server.state().collections()));
        assertEquals(activity.getString(R.string.uncollect_success), ShadowToast.getTextOfLatestToast());

        // Makes this path fail on the server; the row and the stored collection must stay
        // unchanged.
        server.state().fail("/news/collect/delete");
        HotGameTesting.row(fragment, 0).findViewById(R.id.tv_collect).performClick();
        // Waits for the failure text specifically, since the latest toast still shows the earlier
        // success message.
        assertTrue(waitFor(() -> activity.getString(R.string.uncollect_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[203]", ids(fragment).toString());
        assertEquals(Arrays.asList(203L), new ArrayList<>(server.state().collections()));
    }
}
