package com.belrito.market.ui.discover;

import android.os.Bundle;

import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.News;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.event.CollectEvent;
import com.belrito.market.net.NetUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import rx.Observable;

/**
 * The Discover tab: the server's news and videos, a page at a time. A row opens its page in
 * YoutubeActivity; its collect button flips isCollect and posts CollectEvent, and the rows follow
 * every CollectEvent, the revert of a failed request too.
 */
public class DiscoveryFragment extends NewsListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(true, getString(R.string.discover_empty));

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
    public void onCollectClick(News news) {
        news.isCollect = !news.isCollect;
        adapter.notifyDataSetChanged();
        RxBus.get().post(new CollectEvent(news));
    }

    @Override
    protected Observable<RequestResult<Pager<News>>> getPage(PostCallback callback) {
        return NetUtils.getApi().getNewsList(callback);
    }

    @Override
    protected int getPosition() {
        return FunctionLog.POSITION_DISCOVER_VIDEO;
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
