/*
 * Reuses NewsListFragment's paged list for the user's collections. getPage gives the base class
 * the collections call, getPosition tags its logs, and onCollectClick turns the row's collect
 * button into removal. Removal waits for the server: the row leaves the adapter only when the
 * answer's code is 0.
 */
package com.belrito.market.ui.collections;

import android.os.Bundle;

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
import com.belrito.market.ui.discover.NewsListFragment;

import java.util.Collections;

import rx.Observable;
import rx.functions.Action1;

/**
 * The collected news, a page at a time. A row opens its page in YoutubeActivity; its collect
 * button removes it from the collections through deleteCollections.
 */
public class MyCollectionsFragment extends NewsListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(false, getString(R.string.collections_empty));

        // Loads the first page only when restored is false, so a restored fragment does not load
        // again.
        if (!restored) {
            loadNews();
        }
    }

    @Override
    public void onCollectClick(News news) {
        remove(news);
    }

    @Override
    protected Observable<RequestResult<Pager<News>>> getPage(PostCallback callback) {
        // Supplies the collections call to the base class's paging.
        return NetUtils.getApi().getCollections(callback);
    }

    @Override
    protected int getPosition() {
        return FunctionLog.POSITION_COLLECTIONS;
    }

    /**
     * Removes the item from the collections; the row goes once the server agrees, and the empty
     * view shows when none is left.
     */
    private void remove(final News news) {
        // Sends a one-item list because the call takes a batch; id, position and positionIndex
        // come from the row's News.
        addSubscription(NetUtils.getApi().deleteCollections(Collections.singletonList(
                new DeleteCollectionParams(news.id, news.position, news.positionIndex)))
                .compose(new RequestTransformer<RequestResult<Void>>())
                .subscribe(new Action1<RequestResult<Void>>() {
                    @Override
                    public void call(RequestResult<Void> result) {
                        // 0 is success; a failed request (CODE_FAILED) or any server error code
                        // leaves the row in place and shows the failure toast.
                        if (result.code == 0) {
                            // Removes the item by News equality from the adapter's own data list,
                            // then redraws the whole list.
                            adapter.getData().remove(news);
                            adapter.notifyDataSetChanged();
                            ToastUtils.show(R.string.uncollect_success);
                            // Once the last row is gone, the empty state replaces the list.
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
