/*
 * Shows a paged list of topics from the URL passed in the arguments; tapping a topic opens it.
 * Every load, retry or refresh sends the callback token from the last successful response, so the
 * server returns the page after the last loaded one. Each outcome is reported to statistics, with
 * tagId, position and positionIndex read from the URL's query string.
 */
package com.belrito.market.ui.hotgame;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.util.AppNavigator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import rx.functions.Action1;

public class HotGameTopicListFragment extends BaseListFragment {
    /**
     * Argument key for the list URL; when it is missing or empty, no divider is added and no
     * request is made.
     */
    public static final String DETAIL_URL_KEY = "detail_url";

    /**
     * Paging token from the last successful response; it starts null for the first page.
     */
    private String callback;
    private String detailUrl;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);

        setEmptyText(true, getString(R.string.empty_success_empty_game));

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                AppNavigator.openTopic(getContext(), (HotGameTopic) item);
            }

            @Override
            public void onItemLongClick(View view, Object item) {

            }
        });
        if (getArguments() != null) {
            detailUrl = getArguments().getString(DETAIL_URL_KEY);
            if (!TextUtils.isEmpty(detailUrl)) {
                recyclerView.addItemDecoration(
                        new HorizontalDividerItemDecoration.Builder(getContext())
                                .colorResId(R.color.main_diver_color)
                                .sizeResId(R.dimen.diver_line)
                                .build()
                );
                // loaded comes from the base class; when it is already set, no new request starts
                // here.
                if (!loaded) loadTopics();
            }
        }
    }

    private void loadTopics() {
        NetUtils
                .getApi()
                .getTopicList(detailUrl, new PostCallback(callback))
                .compose(new RequestTransformer<>())
                .subscribe(new Action1<RequestResult<Pager<HotGameTopic>>>() {
                    @Override
                    public void call(RequestResult<Pager<HotGameTopic>> requestResult) {
                        handleTopicsResult(requestResult);
                    }

                    public void handleTopicsResult(RequestResult<Pager<HotGameTopic>> requestResult) {
                        // Only a successful response with a body advances the token. A failure
                        // keeps it, so the next attempt asks for the same page.
                        if (requestResult.code == 0 && requestResult.result != null) {
                            callback = requestResult.result.callback;
                            reportTopicsResult(true,0);
                        }else {
                            reportTopicsResult(false,requestResult.code);
                        }
                        // showResult receives the response whether it succeeded or not.
                        showResult(requestResult);

                    }
                });

    }

    private void reportTopicsResult(boolean success,int code) {
        try{
            Uri uri=Uri.parse(detailUrl);
            // A missing or empty query value counts as "0". For example "…?tagId=12&position=3"
            // gives 12, 3 and 0. A value that is not a number throws, and the catch below prints
            // it, so nothing is reported.
            int tagId=Integer.parseInt(TextUtils.isEmpty(uri.getQueryParameter("tagId"))?"0":uri.getQueryParameter("tagId"));
            int position=Integer.parseInt(TextUtils.isEmpty(uri.getQueryParameter("position"))?"0":uri.getQueryParameter("position"));
            int positionIndex=Integer.parseInt(TextUtils.isEmpty(uri.getQueryParameter("positionIndex"))?"0":uri.getQueryParameter("positionIndex"));

            if (success){
                EventStatistics.reportTagPage(tagId,position,positionIndex,2,1);
            }else {
                EventStatistics.reportTagPageError(tagId,position,positionIndex,0,2,2,String.valueOf(code));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Refresh, retry and load-more all send the current token, so each asks for the page after the
     * last one loaded.
     */
    @Override
    protected void onRefresh() {
        loadTopics();
    }

    @Override
    protected void onRetry() {
        loadTopics();
    }

    @Override
    protected void onLoadMore() {
        loadTopics();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new HotGameTopicAdapter();
    }
}
