/*
 * Runs a search for the keyword from the arguments and shows the results through BaseListFragment,
 * one page per request. The callback field is the paging cursor: null asks for the first page, and
 * each successful reply replaces it with the cursor for the next page. onRefresh resets it and
 * onLoadMore reuses it. Every reply is reported to EventStatistics as success or failure, with the
 * code, and is then passed to showResult.
 */
package com.belrito.market.ui.search;

import android.os.Bundle;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import rx.functions.Action1;

/**
 * The results of the query passed in the argument "KEYWORD_EXTRA", page by page, with the search
 * type the SearchActivity hosting it reports.
 */
public class SearchResultFragment extends BaseListFragment<App> {
    /**
     * The argument key the keyword is read from in onActivityCreated.
     */
    public static final String KEYWORD_EXTRA = "KEYWORD_EXTRA";

    private String keyword;
    /**
     * Null until a page loads successfully, and reset to null by onRefresh.
     */
    private String callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRefreshEnabled(false);
        setEmptyText(false, getString(R.string.search_no_result));

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .sizeResId(R.dimen.diver_line)
                .colorResId(R.color.main_diver_color)
                .build());

        // Without arguments, keyword stays null and no search starts. A restored fragment also
        // skips this first load.
        if (!restored && getArguments() != null) {
            keyword = getArguments().getString(KEYWORD_EXTRA);
            loadResults();
        }
    }

    @Override
    protected void onRefresh() {
        // Clearing the cursor makes the next request ask for the first page again.
        callback = null;
        loadResults();
    }

    @Override
    protected void onLoadMore() {
        loadResults();
    }

    /**
     * Sends the callback of the last page that loaded, so a failed load asks for the same page
     * again.
     */
    private void loadResults() {
        // The host activity must be a SearchActivity, or this cast throws. The search type is read
        // again on every load, so a change in the host applies to the next page.
        int searchType = ((SearchActivity) getActivity()).getSearchType();
        addSubscription(NetUtils.getApi().searchApps(keyword, searchType, new PostCallback(callback))
                .compose(new RequestTransformer<RequestResult<Pager<App>>>())
                .subscribe(new Action1<RequestResult<Pager<App>>>() {
                    @Override
                    public void call(RequestResult<Pager<App>> result) {
                        // Only code 0 with a non-null page moves the cursor on. If page 2's
                        // request fails, callback still holds page 1's cursor, so the next load
                        // asks for page 2 again.
                        if (result.code == 0 && result.result != null) {
                            callback = result.result.callback;
                            EventStatistics.report(FunctionLog.POSITION_SEARCH_GAMES, FunctionLog.POSITION_TYPE_LOADING, FunctionLog.STATUS_SUCCESS);
                        } else {
                            // A failure is reported with the server code as text, so a non-zero
                            // code appears in the statistics.
                            EventStatistics.reportWithCode(FunctionLog.POSITION_SEARCH_GAMES, FunctionLog.POSITION_TYPE_LOADING, FunctionLog.STATUS_FAILED,
                                    String.valueOf(result.code));
                        }
                        // Called for success and failure alike, so showResult decides what the
                        // list shows.
                        showResult(result);
                    }
                }));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        SearchAppResultAdapter adapter = new SearchAppResultAdapter("search_result_click_install");
        // Load more must be on for the base class to call onLoadMore and fetch the next page.
        adapter.setLoadMoreEnabled(true);
        return adapter;
    }
}
