package com.belrito.market.ui.collections;

import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.belrito.market.R;
import com.belrito.market.bean.News;
import com.belrito.market.net.NetUtils;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.discover.NewsAdapter;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 6: My Collections lists the collected news and removes one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private static List<Long> ids(Fragment fragment) {
        List<Long> ids = new ArrayList<>();
        for (News news : ((NewsAdapter) HotGameTesting.list(fragment).getAdapter()).getData()) {
            ids.add(news.id);
        }
        return ids;
    }

    /** Taps the collect button of the row at the position. */
    private static void remove(Fragment fragment, int position) {
        RecyclerView list = HotGameTesting.list(fragment);
        HotGameTesting.layoutTall(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_collect).performClick();
    }

    @Test
    public void listsTheCollectedNewsAndRemovesOne() throws Exception {
        NetUtils.getApi().collect(201, 1, 1).toBlocking().first();
        MyCollectionsActivity activity = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(waitFor(() -> ids(fragment).size() == 2));
        // The last collected comes first.
        assertEquals("[201, 203]", ids(fragment).toString());

        remove(fragment, 0);
        assertTrue(waitFor(() -> ids(fragment).size() == 1));
        assertEquals("[203]", ids(fragment).toString());
        assertEquals(Arrays.asList(203L), new ArrayList<>(server.state().collections()));
        assertEquals(activity.getString(R.string.uncollect_success), ShadowToast.getTextOfLatestToast());

        // A failed removal keeps the row.
        server.state().fail("/news/collect/delete");
        remove(fragment, 0);
        assertTrue(waitFor(() -> activity.getString(R.string.uncollect_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[203]", ids(fragment).toString());
        assertEquals(Arrays.asList(203L), new ArrayList<>(server.state().collections()));
    }
}
