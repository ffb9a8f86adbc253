// Placeholder: filled by the Featured issue.
package com.belrito.market.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.RequestResult;

import java.io.Serializable;

import rx.Subscription;

/**
 * The shared list fragment: a RecyclerView under pull-to-refresh with a load-more footer, the
 * loading, empty and error views with retry, and paging through the `callback` token of each
 * page. Subclasses make the adapter and load the pages; each page goes to showResult.
 */
public abstract class BaseListFragment<T extends Serializable> extends Fragment {

    protected BaseListAdapter<T, ?> adapter;

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout refreshLayout;

    protected View footerView;

    protected ViewGroup contentLayout;

    /**
     * A view shown with the list's content.
     */
    protected View contentView;

    protected HeaderLayout headerLayout;

    /**
     * True when the view was made again over the state of an earlier one.
     */
    protected boolean restored;

    /**
     * True once a page has been shown.
     */
    protected boolean loaded;

    /**
     * The text the empty view shows, set by setEmptyText.
     */
    protected CharSequence emptyMessage;

    /**
     * The text shown when a pull-to-refresh brings no items.
     */
    protected CharSequence pullRefreshEmptyText;

    /**
     * Makes the list's adapter, once per view.
     */
    protected abstract BaseListAdapter createAdapter();

    /**
     * Loads the first page again.
     */
    protected void onRefresh() {
    }

    /**
     * Called on a pull-to-refresh gesture.
     */
    protected void onPullRefresh() {
    }

    /**
     * Loads the next page.
     */
    protected void onLoadMore() {
    }

    /**
     * Called when the error view's retry is tapped.
     */
    protected void onRetry() {
    }

    /**
     * The id of the host's AppBarLayout that scrolls with the list, or 0.
     */
    protected int getAppBarLayoutId() {
        return 0;
    }

    protected void setRefreshEnabled(boolean enabled) {
    }

    protected void setLoadMoreEnabled(boolean enabled) {
    }

    protected void setRefreshing(boolean refreshing) {
    }

    /**
     * Starts a refresh as if the list had been pulled.
     */
    protected void autoRefresh() {
    }

    /**
     * Sets the empty view's text; clickable lets a tap on the empty view load again.
     */
    protected void setEmptyText(boolean clickable, CharSequence text) {
    }

    /**
     * Sets the empty view's text and image.
     */
    protected void setEmptyText(boolean clickable, CharSequence text, int imageId) {
    }

    /**
     * Shows the loading view.
     */
    protected void showLoading(boolean show, boolean hideContent) {
    }

    /**
     * Shows the empty view (success true) or the error view with retry (success false) with the
     * given text.
     */
    protected void showState(boolean success, CharSequence message) {
    }

    /**
     * Shows a short message over the list.
     */
    protected void showToast(CharSequence message) {
    }

    /**
     * Shows a loaded page: its items are added, its callback token is kept for the next page, and
     * a failed or empty result shows the error or empty view.
     */
    protected void showResult(RequestResult<Pager<T>> result) {
    }

    /**
     * Ends the refreshing and load-more states.
     */
    protected void finishLoad() {
    }

    /**
     * Keeps the subscription until the view is destroyed.
     */
    protected void addSubscription(Subscription subscription) {
    }
}
