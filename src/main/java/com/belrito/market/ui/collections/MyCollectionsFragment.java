package com.belrito.market.ui.collections;

import android.os.Bundle;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.DeleteCollectionParams;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.News;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.ui.common.YoutubeActivity;
import com.belrito.market.ui.discover.NewsAdapter;

import java.util.Collections;

import rx.functions.Action1;

/**
 * The collected news, a page at a time. A row opens its page in YoutubeActivity; its collect
 * button removes it from the collections through deleteCollections.
 */
public class MyCollectionsFragment extends BaseListFragment<News> {

    /** The paging token of the next page. */
    private String callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(false);
        setEmptyText(false, getString(R.string.collections_empty));

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<News>() {
            @Override
            public void onItemClick(View view, News item) {
                YoutubeActivity.open(getContext(), item);
            }

            @Override
            public void onItemLongClick(View view, News item) {
            }
        });

        if (!restored) {
            loadCollections();
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        NewsAdapter newsAdapter = new NewsAdapter(new NewsAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(News news) {
                remove(news);
            }
        });
        newsAdapter.setLoadMoreEnabled(true);
        return newsAdapter;
    }

    @Override
    protected void onRefresh() {
        loadCollections();
    }

    @Override
    protected void onLoadMore() {
        loadCollections();
    }

    @Override
    protected void onRetry() {
        loadCollections();
    }

    private void loadCollections() {
        addSubscription(NetUtils.getApi().getCollections(new PostCallback(callback))
                .compose(new RequestTransformer<RequestResult<Pager<News>>>())
                .subscribe(new Action1<RequestResult<Pager<News>>>() {
                    @Override
                    public void call(RequestResult<Pager<News>> result) {
                        if (result.code == 0 && result.result != null) {
                            callback = result.result.callback;
                            if (result.result.beans != null) {
                                int index = adapter.getData().size();
                                for (News news : result.result.beans) {
                                    news.position = FunctionLog.POSITION_COLLECTIONS;
                                    news.positionIndex = ++index;
                                }
                            }
                        }
                        showResult(result);
                    }
                }));
    }

    /**
     * Removes the item from the collections; the row goes once the server agrees, and the empty
     * view shows when none is left.
     */
    private void remove(final News news) {
        addSubscription(NetUtils.getApi().deleteCollections(Collections.singletonList(
                new DeleteCollectionParams(news.id, news.position, news.positionIndex)))
                .compose(new RequestTransformer<RequestResult<Void>>())
                .subscribe(new Action1<RequestResult<Void>>() {
                    @Override
                    public void call(RequestResult<Void> result) {
                        if (result.code == 0) {
                            adapter.getData().remove(news);
                            adapter.notifyDataSetChanged();
                            ToastUtils.show(R.string.uncollect_success);
                            if (adapter.isEmpty()) {
                                showState(true, getString(R.string.collections_empty));
                            }
                        } else {
                            ToastUtils.show(R.string.uncollect_failed);
                        }
                    }
                }));
    }
}
