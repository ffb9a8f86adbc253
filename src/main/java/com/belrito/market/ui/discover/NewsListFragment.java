package com.belrito.market.ui.discover;

import android.os.Bundle;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.bean.News;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.ui.common.YoutubeActivity;

import rx.Observable;
import rx.functions.Action1;

/**
 * A list of news a page at a time, each row opening its page in YoutubeActivity. The subclass
 * names the call of a page, the position its rows log and what a row's collect button does.
 */
public abstract class NewsListFragment extends BaseListFragment<News> implements NewsAdapter.OnCollectClickListener {

    /** The paging token of the next page. */
    private String callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(false);

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<News>() {
            @Override
            public void onItemClick(View view, News item) {
                YoutubeActivity.open(getContext(), item);
            }

            @Override
            public void onItemLongClick(View view, News item) {
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        NewsAdapter newsAdapter = new NewsAdapter(this);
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

    /** The call of the page after the token's. */
    protected abstract Observable<RequestResult<Pager<News>>> getPage(PostCallback callback);

    /** The FunctionLog position the rows log. */
    protected abstract int getPosition();

    /**
     * Loads the page after the last one shown; the token changes only on success, so a failed
     * load asks for the same page again.
     */
    protected void loadNews() {
        addSubscription(getPage(new PostCallback(callback))
                .compose(new RequestTransformer<RequestResult<Pager<News>>>())
                .subscribe(new Action1<RequestResult<Pager<News>>>() {
                    @Override
                    public void call(RequestResult<Pager<News>> result) {
                        if (result.code == 0 && result.result != null) {
                            callback = result.result.callback;
                            if (result.result.beans != null) {
                                int index = adapter.getData().size();
                                for (News news : result.result.beans) {
                                    news.position = getPosition();
                                    news.positionIndex = ++index;
                                }
                            }
                        }
                        showResult(result);
                    }
                }));
    }
}
