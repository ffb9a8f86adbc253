package com.belrito.market.ui.hotgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrito.market.bean.App;
import com.belrito.market.bean.HotGame;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.gen.CacheDataDao;
import com.belrito.market.testing.HotGameTesting;
import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Featured tab and the hot-game list (HotGameListFragment in a BaseActivity), against the
 * server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HotGameListFragmentTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private static HotGameListFragment featured() {
        HotGameListFragment fragment = new HotGameListFragment();
        fragment.setListType(HotGameListFragment.TYPE_FEATURED);
        return fragment;
    }

    private static List<HotGame> rows(HotGameListFragment fragment) {
        return ((HotGameAdapter) HotGameTesting.list(fragment).getAdapter()).getData();
    }

    /** Each row as text: a group as its app ids, a tag row as its tag id. */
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

    /** Job 1: groups of apps between tag rows; the next start shows the cached list first. */
    @Test
    public void featuredShowsGroupsBetweenTagRowsAndTheNextStartShowsTheCache() throws Exception {
        final HotGameListFragment first = HotGameTesting.host(featured());
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(first).isEmpty();
            }
        });

        List<String> page = describe(rows(first));
        assertEquals(java.util.Arrays.asList("apps 101", "tag 11", "apps 104 105", "tag 12", "apps 106 102"), page);
        HotGameTesting.layoutTall(HotGameTesting.list(first));
        List<String> texts = HotGameTesting.texts(HotGameTesting.list(first));
        assertTrue(texts.toString(), texts.contains("Castle Rush"));
        assertTrue(texts.toString(), texts.contains("Strategy picks"));

        final CacheDataDao cache = DatabaseHolder.getDatabase().getCacheDataDao();
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.count() > 0;
            }
        });

        // The next start finds the cache: its rows show although the server now fails.
        server.state().fail("/featured");
        HotGameListFragment second = HotGameTesting.host(featured());
        final HotGameListFragment next = second;
        HotGameTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(next).isEmpty();
            }
        });
        assertEquals(page, describe(rows(second)));
    }
}
