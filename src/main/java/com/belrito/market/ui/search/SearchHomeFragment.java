/*
 * Fetches the hot recommendations once and lets BaseListFragment show them through
 * SearchHotRecommendAdapter. onActivityCreated turns off refresh, sets the empty text, adds a
 * divider and starts the load, but only on a fresh creation. The server result goes straight to
 * showResult, so the base class handles success, empty and failure.
 */
package com.belrito.market.ui.search;

import android.os.Bundle;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import rx.functions.Action1;

/**
 * The search screen's first content, shown before any search: the server's hot recommendations,
 * ranked, with their ad slots, in one page.
 */
public class SearchHomeFragment extends BaseListFragment<App> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh is off, yet onRefresh still reloads the same list if the base class
        // calls it.
        setRefreshEnabled(false);
        setEmptyText(true, getString(R.string.empty_success_empty_game));

        // A one-line divider of the diver_line size and main_diver_color goes between the rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .sizeResId(R.dimen.diver_line)
                .colorResId(R.color.main_diver_color)
                .build());

        // A restored fragment starts no request here, so recreation does not fetch the list again.
        if (!restored) {
            loadHotApps();
        }
    }

    @Override
    protected void onRefresh() {
        loadHotApps();
    }

    private void loadHotApps() {
        addSubscription(NetUtils.getApi().getSearchHotApps()
                .compose(new RequestTransformer<RequestResult<Pager<App>>>())
                .subscribe(new Action1<RequestResult<Pager<App>>>() {
                    @Override
                    public void call(RequestResult<Pager<App>> result) {
                        // The result is passed on unchanged, and showResult decides between
                        // filling the list and showing the empty text.
                        showResult(result);
                    }
                }));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // createAdapter supplies the adapter the base class uses to show the recommendations.
        return new SearchHotRecommendAdapter();
    }
}
