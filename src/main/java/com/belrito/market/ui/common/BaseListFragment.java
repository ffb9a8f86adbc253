/*
 * Drives a paged list's screen from four flags: refreshing, loadingMore, loadMoreFailed and
 * hasMore. They decide whether loadMore may start, how the footer reads, and whether showResult
 * replaces or appends. A subclass's page request ends in showResult, which clears the flags
 * through finishLoad, updates the items and picks the list, empty or error view. The adapter
 * observer repeats that view choice for any other change to the adapter. The adapter outlives the
 * view, so onCreateView hooks it to each new view and onDestroyView unhooks it, ends the requests
 * and nulls the view fields that every handler checks first.
 */
package com.belrito.market.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.ui.AbsAdapterObserver;
import com.belrito.commonlib.utils.ToastUtils;
import com.belrito.market.R;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.net.RequestTransformer;

import java.io.Serializable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The shared list fragment: a RecyclerView under pull-to-refresh with a load-more footer, the
 * loading, empty and error views with retry, and paging through the `callback` token of each
 * page. Subclasses make the adapter and load the pages; each page goes to showResult, which
 * appends it (or, after a pull or auto refresh, puts it in place of the items). Loading more is
 * off until setLoadMoreEnabled(true) (or the adapter's own setLoadMoreEnabled); it then calls
 * onLoadMore when the list is scrolled to its end or the footer is tapped, until a page comes
 * without a callback token.
 */
public abstract class BaseListFragment<T extends Serializable> extends Fragment {

    /**
     * Made once per fragment by createAdapter and kept when the view is made again.
     */
    protected BaseListAdapter<T, ?> adapter;

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout refreshLayout;

    /**
     * The load-more footer row: a spinner while a page loads, a tap to load the next page or try
     * again, hidden when there is no next page.
     */
    protected View footerView;

    /**
     * Holds the list and its loading, empty and error views.
     */
    protected ViewGroup contentLayout;

    /**
     * A view shown in the header row, below the adapter's own header view; it is put there when
     * the list next changes.
     */
    protected View contentView;

    /**
     * The header row: the adapter's own header view (moved in here) and contentView. Null while
     * there is no view.
     */
    protected HeaderLayout headerLayout;

    /**
     * True when the view was made again over the state of an earlier one (the adapter and its
     * items were kept).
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
     * clear unsubscribes every kept request when the view goes, but unlike unsubscribe it leaves
     * the composite usable for the next view.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private View loadingView;
    private View stateView;
    private ImageView stateImage;
    private TextView stateText;
    private View retryButton;
    private View footerProgress;
    private TextView footerText;

    /**
     * Remembered so that a view made again, and the app-bar listener, keep applying the choice.
     */
    private boolean refreshEnabled = true;
    private boolean emptyClickable;
    /**
     * 0 means the empty view shows no image.
     */
    private int emptyImageId;

    /** A pull or auto refresh is loading; its page takes the place of the items. */
    private boolean refreshing;
    /** The next page is loading. */
    private boolean loadingMore;
    /** The last next-page load failed; the footer offers to try again. */
    private boolean loadMoreFailed;
    /** The last page shown had a callback token, so there is a next page. */
    private boolean hasMore = true;

    /** The adapter's own header view, shown inside headerLayout. */
    private View ownHeader;

    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /** Shows the list once it has rows, whoever changed the adapter. */
    private final AbsAdapterObserver adapterObserver = new AbsAdapterObserver() {
        @Override
        public void onChanged() {
            // Skips changes made while no view exists.
            if (recyclerView == null) return;
            attachHeader();
            // This only ever switches to the list. An adapter that becomes empty keeps the list
            // shown until showResult picks the empty view.
            if (hasRows()) showContent();
            updateFooter();
        }
    };

    /**
     * Makes the list's adapter, once per fragment.
     */
    protected abstract BaseListAdapter createAdapter();

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.list_fragment, container, false);
        contentLayout = (ViewGroup) root;
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.list_refresh);
        recyclerView = (RecyclerView) root.findViewById(R.id.list_recycler);
        loadingView = root.findViewById(R.id.list_loading);
        stateView = root.findViewById(R.id.list_state);
        stateImage = (ImageView) root.findViewById(R.id.list_state_image);
        stateText = (TextView) root.findViewById(R.id.list_state_text);
        retryButton = root.findViewById(R.id.list_state_retry);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        footerView = inflater.inflate(R.layout.list_footer, recyclerView, false);
        footerProgress = footerView.findViewById(R.id.list_footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.list_footer_text);
        headerLayout = new HeaderLayout(inflater.getContext());
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // adapter survives onDestroyView, so a non-null adapter here means the view is being
        // rebuilt over kept items; createAdapter is not called again.
        restored = adapter != null;
        if (adapter == null) {
            adapter = createAdapter();
        }
        adapter.addFooterView(footerView);
        // Registered here and unregistered in onDestroyView, so the kept adapter has one observer
        // per living view.
        adapter.registerAdapterDataObserver(adapterObserver);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the bottom edge is reached. The guards in loadMore stop repeat requests
                // while one runs.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before onPullRefresh so that showResult treats the page as a refresh and
                // replaces the items instead of appending.
                refreshing = true;
                onPullRefresh();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the state view reloads only for a clickable empty view; while
                // the error view shows, its retry button is the way to reload.
                if (emptyClickable && retryButton.getVisibility() != View.VISIBLE) reload();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        // A rebuilt view with kept items shows them at once. A new or empty one shows the loading
        // view in the list's place until the first showResult.
        if (hasRows()) {
            showContent();
        } else {
            showLoading(true, true);
        }
        updateFooter();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The app bar is looked up in the activity, so this runs here, once the activity's views
        // exist.
        int appBarId = getAppBarLayoutId();
        if (appBarId != 0 && getActivity() != null) {
            appBarLayout = (AppBarLayout) getActivity().findViewById(appBarId);
        }
        if (appBarLayout != null) {
            // A pull starts the refresh only while the app bar is fully expanded.
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout bar, int verticalOffset) {
                    // verticalOffset is 0 only when the bar is fully expanded; any negative offset
                    // disables the pull without changing refreshEnabled.
                    if (refreshLayout != null) refreshLayout.setEnabled(refreshEnabled && verticalOffset == 0);
                }
            };
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so a header view set while the fragment was stopped is moved into
        // headerLayout.
        attachHeader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending requests here keeps their results from reaching views that are about to be
        // nulled.
        subscriptions.clear();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
            appBarLayout = null;
        }
        adapter.unregisterAdapterDataObserver(adapterObserver);
        // Detaching the adapter lets the destroyed RecyclerView and its rows be released while the
        // adapter lives on.
        recyclerView.setAdapter(null);
        // These are reset so the next view can start a refresh or load-more; hasMore, loaded and
        // loadMoreFailed keep their values along with the items.
        refreshing = false;
        loadingMore = false;
        recyclerView = null;
        refreshLayout = null;
        contentLayout = null;
        headerLayout = null;
    }

    /**
     * Loads the first page again.
     */
    protected void onRefresh() {
    }

    /**
     * Called on a pull-to-refresh gesture; loads the first page again.
     */
    protected void onPullRefresh() {
        onRefresh();
    }

    /**
     * Loads the next page.
     */
    protected void onLoadMore() {
    }

    /**
     * Called when the error view's retry (or a clickable empty view) is tapped; loads the first
     * page again.
     */
    protected void onRetry() {
        onRefresh();
    }

    /**
     * The id of the host's AppBarLayout that scrolls with the list, or 0.
     */
    protected int getAppBarLayoutId() {
        return 0;
    }

    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) refreshLayout.setEnabled(enabled);
    }

    /**
     * Shows the load-more footer and lets the list call onLoadMore, or not.
     */
    protected void setLoadMoreEnabled(boolean enabled) {
        // Does nothing before the first onCreateView makes the adapter; the notify redraws the
        // list with or without the footer.
        if (adapter != null) {
            adapter.setLoadMoreEnabled(enabled);
            adapter.notifyDataSetChanged();
        }
    }

    protected void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshLayout != null) refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Starts a refresh as if the list had been pulled: the spinner shows and the page loaded by
     * onRefresh takes the place of the items.
     */
    protected void autoRefresh() {
        // Skipped without a view or while a refresh already runs, so this never starts a second
        // overlapping first-page load.
        if (refreshLayout == null || refreshing) return;
        setRefreshing(true);
        onRefresh();
    }

    /**
     * Sets the empty view's text; clickable lets a tap on the empty view load again.
     */
    protected void setEmptyText(boolean clickable, CharSequence text) {
        emptyClickable = clickable;
        emptyMessage = text;
    }

    /**
     * Sets the empty view's text and image.
     */
    protected void setEmptyText(boolean clickable, CharSequence text, int imageId) {
        setEmptyText(clickable, text);
        emptyImageId = imageId;
    }

    /**
     * Shows the loading view, over the list or in its place.
     */
    protected void showLoading(boolean show, boolean hideContent) {
        if (loadingView == null) return;
        // hideContent false keeps the list visible under the loading view, as in showLoading(true,
        // false) over items already shown.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        stateView.setVisibility(View.GONE);
        refreshLayout.setVisibility(hideContent ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the empty view (success true) or the error view with retry (success false) with the
     * given text, in place of the list.
     */
    protected void showState(boolean success, CharSequence message) {
        if (stateView == null || refreshLayout == null) return;
        loadingView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the refresh layout's space while the state view shows.
        refreshLayout.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateText.setText(message);
        if (success && emptyImageId != 0) {
            stateImage.setImageResource(emptyImageId);
            stateImage.setVisibility(View.VISIBLE);
        } else {
            stateImage.setVisibility(View.GONE);
        }
        retryButton.setVisibility(success ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a short message over the list.
     */
    protected void showToast(CharSequence message) {
        if (!TextUtils.isEmpty(message)) ToastUtils.show(message);
    }

    /**
     * Shows a loaded page: its items are added (after a pull or auto refresh, in place of the
     * items), its callback token tells whether a next page follows, and a failed or empty result
     * shows the error or empty view, or a toast over the items already shown. Ignored once the
     * view is gone.
     */
    protected void showResult(RequestResult<Pager<T>> result) {
        if (recyclerView == null) return;
        // The flags are copied before finishLoad clears them: pulled decides replace or append,
        // and more marks a failed next-page load.
        boolean pulled = refreshing;
        boolean more = loadingMore;
        finishLoad();
        if (result == null || result.code != 0) {
            // A null result counts as a network failure, as does CODE_FAILED; any other non-zero
            // code is a server error.
            boolean network = result == null || result.code == RequestTransformer.CODE_FAILED;
            // Only a failed next-page load makes the footer offer a retry; a failed refresh clears
            // that offer.
            loadMoreFailed = more;
            // With rows on screen the error is a toast and the items stay; with none, the error
            // view takes the list's place.
            if (hasRows()) {
                showToast(getString(network ? R.string.pull_refresh_network_error : R.string.pull_refresh_server_error));
            } else {
                showState(false, getString(network ? R.string.empty_network_error : R.string.empty_server_error));
            }
            updateFooter();
            return;
        }
        T[] beans = result.result != null ? result.result.beans : null;
        // A missing or empty token ends paging. A page with any non-empty token keeps hasMore
        // true, so the next scroll to the end calls onLoadMore.
        hasMore = result.result != null && !TextUtils.isEmpty(result.result.callback);
        loaded = true;
        if (beans != null && beans.length > 0) {
            // Items are cleared only when the refreshed page has items, so an empty refresh keeps
            // the old rows and at most shows pullRefreshEmptyText as a toast.
            if (pulled) adapter.getData().clear();
            adapter.addItems(beans);
        } else if (pulled && hasRows() && pullRefreshEmptyText != null) {
            showToast(pullRefreshEmptyText);
        }
        attachHeader();
        if (hasRows()) {
            showContent();
        } else {
            // The empty view shows emptyMessage, which stays null if setEmptyText was never
            // called.
            showState(true, emptyMessage);
        }
        updateFooter();
    }

    /**
     * Ends the refreshing and load-more states.
     */
    protected void finishLoad() {
        refreshing = false;
        loadingMore = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        updateFooter();
    }

    /**
     * Keeps the subscription until the view is destroyed.
     */
    protected void addSubscription(Subscription subscription) {
        if (subscription != null) subscriptions.add(subscription);
    }

    /** Shows the loading view and loads again, from the error or empty view. */
    private void reload() {
        showLoading(true, true);
        onRetry();
    }

    /** Asks for the next page, unless one is loading, paging is off or the last page was shown. */
    private void loadMore() {
        // adapter.hasFooter() being false means paging is off. An empty list, a running load or
        // refresh, or a known last page also stop it.
        if (recyclerView == null || !adapter.hasFooter() || adapter.isEmpty()
                || loadingMore || refreshing || !hasMore) return;
        loadingMore = true;
        // Cleared so the footer changes from the retry text to the loading text at once.
        loadMoreFailed = false;
        updateFooter();
        onLoadMore();
    }

    /** True when the list has items or a header view of the adapter's own to show. */
    private boolean hasRows() {
        // Only the adapter's own header counts. A headerLayout holding just contentView does not
        // by itself keep the list shown.
        return adapter != null && (!adapter.isEmpty() || (ownHeader != null && adapter.hasHeader()));
    }

    private void showContent() {
        if (loadingView == null || refreshLayout == null) return;
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the footer's state: loading, failed (tap to try again), more to load, or hidden. */
    private void updateFooter() {
        if (footerView == null || adapter == null) return;
        // The footer hides when there are no items, or when paging ended without a failure. A
        // failure keeps it visible so a tap can retry.
        if (adapter.isEmpty() || (!hasMore && !loadMoreFailed)) {
            footerView.setVisibility(View.GONE);
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        // Loading takes precedence over failed, and failed over the plain load-more text.
        footerText.setText(loadingMore ? R.string.list_loading_more
                : loadMoreFailed ? R.string.list_load_more_failed : R.string.list_load_more);
    }

    /**
     * Puts the adapter's own header view and contentView into headerLayout and makes headerLayout
     * the adapter's header row, once either of them is set or changed.
     */
    private void attachHeader() {
        if (headerLayout == null || adapter == null) return;
        View header = adapter.getHeaderView();
        // Any header other than headerLayout is the adapter's own and is kept in ownHeader. Once
        // headerLayout is the adapter's header, the view found before is kept.
        if (header != null && !(header instanceof HeaderLayout)) {
            ownHeader = header;
        }
        boolean changed = false;
        // Walks backwards so that removing a child does not shift the indexes still to visit; any
        // child other than the two kept views is dropped.
        for (int i = headerLayout.getChildCount() - 1; i >= 0; i--) {
            View child = headerLayout.getChildAt(i);
            if (child != ownHeader && child != contentView) {
                headerLayout.removeViewAt(i);
                changed = true;
            }
        }
        if (ownHeader != null && ownHeader.getParent() != headerLayout) {
            detach(ownHeader);
            // Index 0 keeps the adapter's own header above contentView.
            headerLayout.addView(ownHeader, 0);
            changed = true;
        }
        if (contentView != null && contentView.getParent() != headerLayout) {
            detach(contentView);
            headerLayout.addView(contentView);
            changed = true;
        }
        // This catches a header the adapter set itself, or the adapter still holding an earlier
        // view's headerLayout. With only contentView, setShowHeader turns the header row on.
        if (header != headerLayout && headerLayout.getChildCount() > 0) {
            adapter.setHeaderView(headerLayout);
            if (ownHeader == null) adapter.setShowHeader(true);
            changed = true;
        }
        // A single notify after all moves, so the list redraws the header row once.
        if (changed) adapter.notifyDataSetChanged();
    }

    private static void detach(View view) {
        // A view can have only one parent, so it is taken out of its current ViewGroup before
        // addView; a parent that is not a ViewGroup is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
