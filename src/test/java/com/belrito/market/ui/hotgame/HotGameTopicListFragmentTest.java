/*
 * Hosts the topic-list fragment with a detail URL argument and pages through the topics by
 * clicking the list footer until all five are loaded. It then checks their tag ids in order, taps
 * one row and checks that the detail activity is started with that topic.
 */
package com.belrito.market.ui.hotgame;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrito.market.R;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HotGameTopicListFragment in a BaseActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HotGameTopicListFragmentTest {

    /**
     * One static instance is registered both as a class rule and as a method rule, so it wraps the
     * whole class and also each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theTopicListOfADetailUrlIsPagedAndATopicOpensItsDetail() throws Exception {
        HotGameTopicListFragment fragment = new HotGameTopicListFragment();
        Bundle args = new Bundle();
        args.putString(HotGameTopicListFragment.DETAIL_URL_KEY, "hotgame/topics?listId=30");
        fragment.setArguments(args);
        HotGameTesting.host(fragment);
        RecyclerView list = HotGameTesting.list(fragment);
        HotGameTopicAdapter adapter = (HotGameTopicAdapter) list.getAdapter();

        // Each pass waits for at least count topics and lays the list out tall so the footer row
        // is bound. The footer must be visible at 2 and 4 topics and gone at 5, and clicking it
        // asks for the next page.
        for (final int count : new int[]{2, 4, 5}) {
            HotGameTesting.waitUntil(() -> adapter.getData().size() >= count);
            HotGameTesting.layoutTall(list);
            View footer = (View) list.findViewById(R.id.list_footer_text).getParent();
            assertEquals(count < 5 ? View.VISIBLE : View.GONE, footer.getVisibility());
            footer.performClick();
        }
        HotGameTesting.idle();
        List<Integer> ids = new ArrayList<>();
        for (Object topic : adapter.getData()) ids.add(((HotGameTopic) topic).tagId);
        assertEquals(Arrays.asList(21, 22, 23, 24, 25), ids);

        // Position 3 is the fourth topic, tag id 24, which the DETAIL_BEAN extra below must carry.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent opened = HotGameTesting.nextStartedActivity();
        assertEquals(HotGameDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(24, ((HotGameTopic) opened.getSerializableExtra("DETAIL_BEAN")).tagId);
    }
}
