package com.belrito.market.ui.discover;

import android.os.Bundle;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.News;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.event.CollectEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.ui.common.YoutubeActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import rx.functions.Action1;

/**
 * The Discover tab: the server's news and videos, a page at a time. A row opens its page in
 * YoutubeActivity; its collect button flips isCollect and posts CollectEvent, and the rows follow
 * every CollectEvent, the revert of a failed request too.
 */
public class DiscoveryFragment extends BaseListFragment<News> {

    /** The paging token of the next page. */
    private String callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(false);
        setEmptyText(true, getString(R.string.discover_empty));

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<News>() {
            @Override
            public void onItemClick(View view, News item) {
                YoutubeActivity.open(getContext(), item);
            }

            @Override
            public void onItemLongClick(View view, News item) {
            }
        });

        RxBus.get().register(this);
        if (!restored) {
            loadNews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        NewsAdapter newsAdapter = new NewsAdapter(new NewsAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(News news) {
                news.isCollect = !news.isCollect;
                adapter.notifyDataSetChanged();
                RxBus.get().post(new CollectEvent(news));
            }
        });
        newsAdapter.setLoadMoreEnabled(true);
        return newsAdapter;
    }

    @Override
    protected void onRefresh() {
        loadNews();
    }

    @Override
    protected void onLoadMore() {
        loadNews();
    }

    @Override
    protected void onRetry() {
        loadNews();
    }

    /**
     * Loads the page after the last one shown; the token changes only on success, so a failed
     * load asks for the same page again.
     */
    private void loadNews() {
        addSubscription(NetUtils.getApi().getNewsList(new PostCallback(callback))
                .compose(new RequestTransformer<RequestResult<Pager<News>>>())
                .subscribe(new Action1<RequestResult<Pager<News>>>() {
                    @Override
                    public void call(RequestResult<Pager<News>> result) {
                        if (result.code == 0 && result.result != null) {
                            callback = result.result.callback;
                            if (result.result.beans != null) {
                                int index = adapter.getData().size();
                                for (News news : result.result.beans) {
                                    news.position = FunctionLog.POSITION_DISCOVER_VIDEO;
                                    news.positionIndex = ++index;
                                }
                            }
                        }
                        showResult(result);
                    }
                }));
    }

    /**
     * Shows the collected state the event carries on the rows of its item.
     */
    @Subscribe
    public void onCollect(CollectEvent event) {
        for (News news : adapter.getData()) {
            if (news.id == event.news.id) {
                news.isCollect = event.news.isCollect;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
