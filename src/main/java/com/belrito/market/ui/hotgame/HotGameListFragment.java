/*
 * One fragment class serves two lists, chosen by setListType before it is attached. The featured
 * list is paged by a callback token and has no pull refresh; the hot-game list comes whole from
 * one request and supports pull refresh. On first creation the fragment reads the last cached rows
 * for its cacheKey from the local database. A non-empty cache is shown after its follow flags are
 * re-derived, and may trigger the single auto refresh allowed per process; otherwise the network
 * load starts. Each successful network result fills the adapter, and a copy of up to 20 rows is
 * written back to the cache on a background thread.
 */
package com.belrito.market.ui.hotgame;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.commonlib.utils.SerializeUtils;
import com.belrito.commonlib.utils.ThreadUtils;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.CacheData;
import com.belrito.market.bean.FeaturedResult;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.ShowCountItem;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.business.FollowManager;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.event.CommentEvent;
import com.belrito.market.event.EventKeys;
import com.belrito.market.event.FollowEvent;
import com.belrito.market.event.ValueTag;
import com.belrito.market.gen.CacheDataDao;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HotGameListFragment extends BaseListFragment {

    /**
     * Featured: paged by featuredCallback, with load-more on and pull refresh off.
     */
    public static final int TYPE_FEATURED = 1;
    /**
     * Hot games: loaded in one request, with pull refresh on and load-more off; this is the
     * default.
     */
    public static final int TYPE_HOT_GAME = 2;
    private HotGameAdapter hotGameAdapter;

    /**
     * Set through setTopPadding, and applied only in onActivityCreated.
     */
    private int topPadding;
    private int listType = TYPE_HOT_GAME;

    /**
     * Replaced in onActivityCreated by the key for the current list type, so the two lists keep
     * separate cache rows.
     */
    private String cacheKey = "CACHE_HOT_GAME_NAME";
    /**
     * Static, so it is shared by every instance in the process. showHotGames and onMainPageChanged
     * both set it, so at most one auto refresh happens across both list types until the process
     * ends.
     */
    private static boolean hasAutoRefreshed = false;

    /**
     * Set in onActivityCreated; cacheHotGames and the cache query both depend on it.
     */
    private CacheDataDao cacheDao;
    /**
     * Handed to the adapter in createAdapter; showing the cache hands the adapter another list, so
     * cacheHotGames takes its snapshot from the adapter's data.
     */
    ArrayList<HotGame> hotGames = new ArrayList<>();

    /**
     * Paging token for the featured list. Null makes the next request ask for the first page. Each
     * successful response overwrites it, and onRefresh clears it.
     */
    private String featuredCallback;

    @Override
    protected void onPullRefresh() {
        // Logs the pull gesture, then loads the same way as a retry.
        AnalyticsUtils.onEvent(getActivity(), "hot_game_pull_refresh");
        loadData();
    }

    @Override
    protected void onRetry() {
        loadData();
    }

    /**
     * Loads the first page again.
     */
    @Override
    protected void onRefresh() {
        // With the token cleared, loadFeatured treats the answer as a first page and replaces the
        // rows. The hot-game list ignores the token.
        featuredCallback = null;
        loadData();
    }

    @Override
    protected void onLoadMore() {
        loadData();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // The adapter starts on the hotGames list, and hotGameAdapter keeps a typed reference for
        // the methods below.
        this.hotGameAdapter = new HotGameAdapter(hotGames);
        return hotGameAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // listType must be set before this runs. A later setListType call changes neither the
        // cache key nor the paging switches set here.
        if (listType == TYPE_FEATURED) {
            setLoadMoreEnabled(true);
            setRefreshEnabled(false);
            cacheKey = "CACHE_HOT_GAME_FEATURED";
        } else {
            // The hot-game list comes whole, in one call without a callback token.
            setLoadMoreEnabled(false);
            setRefreshEnabled(true);
            cacheKey = "CACHE_HOT_GAME_NAME";
        }
        setEmptyText(true, getString(R.string.empty_success_empty_game));
        cacheDao = DatabaseHolder.getDatabase().getCacheDataDao();

        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // With clipToPadding off, rows scroll through the top padding area instead of being cut
        // off at it.
        recyclerView.setClipToPadding(false);
        if (topPadding > 0) {
            recyclerView.setPadding(0, topPadding, 0, 0);
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.recyclerview_item_decoration)
                .build());


        // The cache query runs only while the base class has not marked the data loaded. Its
        // result is handled on the computation scheduler, so handleCache, showHotGames' flag loop
        // and a fallback loadData call all run off the UI thread.
        if (!loaded)
            addSubscription(
                    cacheDao
                            .queryBuilder()
                            .where(CacheDataDao.Properties.cacheName.eq(cacheKey))
                            .rx().unique().observeOn(Schedulers.computation()).subscribe(new Action1<CacheData>() {
                        @Override
                        public void call(CacheData cacheResult) {
                            handleCache(cacheResult);
                        }

                        public void handleCache(CacheData cacheResult) {
                            if (cacheResult != null) {
                                // The cache row holds the ArrayList of HotGame that cacheHotGames
                                // serialized under the same key.
                                Object cacheObj = SerializeUtils.deserialize(cacheResult.getCacheData());
                                if (cacheObj != null) {
                                    ArrayList<HotGame> result = (ArrayList<HotGame>) cacheObj;
                                    // A non-empty cache is shown with no network request here;
                                    // fresh data then comes only from an auto refresh or the user.
                                    // A missing, unreadable or empty cache falls through to
                                    // loadData.
                                    if (result.size() > 0) {
                                        showHotGames(result);
                                        return;
                                    }
                                }
                            }
                            loadData();
                        }
                    })
            );
        // Pairs with the unregister call in onDestroyView.
        RxBus.get().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Adds up lastShowPosition over the adapter's show-count items and logs one event per
        // stop. For example, items at 3 and 5 log "showCount8" under the event name for the
        // current list type.
        if (hotGameAdapter != null && hotGameAdapter.getShowCountItems() != null) {
            int count = 0;
            for (ShowCountItem item : hotGameAdapter.getShowCountItems()) {
                count = count + item.lastShowPosition;
            }

            if (listType == TYPE_FEATURED) {
                AnalyticsUtils.onEvent(getContext(), "feature_show_count", "showCount" + count, "1");
            } else if (listType == TYPE_HOT_GAME) {
                AnalyticsUtils.onEvent(getContext(), "hot_game_show_count", "showCount" + count , "1");
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }


    @Subscribe
    public void onComment(CommentEvent commentEvent) {

        // Only top-level comments, those with parentId 0, change a count.
        if (commentEvent.comment.parentId != 0) return;

        List<HotGame> gamelist = hotGameAdapter.getData();
        if (gamelist == null) return;

        // Only showType 1 rows are searched. The first app whose id equals resId is decremented
        // for a deletion or incremented otherwise, then the list is redrawn and the search ends.
        for (HotGame item : gamelist) {
            if (item.showType == 1 && item.apps != null && item.apps.length > 0) {
                for (App app : item.apps) {

                    if (app.id == commentEvent.resId) {
                        if (commentEvent.deleted) {
                            app.comment--;
                        } else {
                            app.comment++;
                        }
                        hotGameAdapter.notifyDataSetChanged();
                        return;
                    }
                }

            }
        }

    }

    /**
     * The list type set before attachment decides which request runs; every load path comes
     * through here.
     */
    private void loadData() {
        if (listType == TYPE_FEATURED) {
            loadFeatured();
        } else {
            loadHotGames();
        }
    }


    private void cacheHotGames() {
        // The copy is taken on the caller's thread before moving to the background, so later
        // changes to the list do not change which items are written. The check after adding caps
        // the copy at exactly 20 items.
        final ArrayList<HotGame> cacheData = new ArrayList<>();
        int count = 0;
        for (HotGame item : hotGameAdapter.getData()) {
            count++;
            cacheData.add(item);
            if (count >= 20) {
                break;
            }
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The row is stamped with the current time and written with insertOrReplace on the
                // background thread.
                CacheData cache = new CacheData(cacheKey, System.currentTimeMillis(), SerializeUtils.serialize(cacheData));
                cacheDao.insertOrReplace(cache);
            }
        });
    }

    /**
     * Follow flags stored in the rows are overwritten from FollowManager's current followIds
     * before the rows are shown. Apps missing from that set become unfollowed.
     */
    private void showHotGames(final ArrayList<HotGame> hotGames) {

        for (HotGame item : hotGames) {
            if (item.apps != null) {
                for (App app : item.apps) {
                    if (FollowManager.getInstance().followIds.contains(app.id)) {
                        app.isFollow = true;
                    } else {
                        app.isFollow = false;
                    }
                }
            }
        }

        // Adapter changes must happen on the UI thread, while the cache path calls this method
        // from the computation scheduler.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hotGameAdapter.setData(hotGames);

                // Auto refresh happens only while this fragment is visible to the user and no auto
                // refresh has yet happened in the process.
                if (!hasAutoRefreshed && getUserVisibleHint()) {
                    hasAutoRefreshed = true;
                    autoRefresh();
                }
            }
        });
    }

    /**
     * Must be called before onActivityCreated to take effect.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * Must be called before onActivityCreated, which reads it to pick the cache key and paging
     * mode.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    private void loadHotGames() {
        addSubscription(
                NetUtils.getApi()
                        .getHotGames()
                        .compose(new RequestTransformer<>())
                        .subscribe(new Action1<RequestResult<HotGame[]>>() {
                            @Override
                            public void call(RequestResult<HotGame[]> requestResult) {
                                handleHotGamesResult(requestResult);
                            }

                            public void handleHotGamesResult(RequestResult<HotGame[]> requestResult) {

                                // A successful, non-empty answer replaces all rows, stops the
                                // refresh spinner and is cached. A successful but empty answer
                                // shows the empty state instead. Both are reported as successes.
                                if (requestResult.code == 0 && requestResult.result != null) {
                                    if (requestResult.result.length > 0) {

                                        if (hotGameAdapter != null) {
                                            hotGameAdapter.getData().clear();
                                            hotGameAdapter.getData().addAll(Arrays.asList(requestResult.result));
                                            hotGameAdapter.notifyDataSetChanged();
                                            refreshLayout.setRefreshing(false);
                                        }
                                        cacheHotGames();
                                    } else {
                                        showState(true, emptyMessage);
                                    }

                                    EventStatistics.report(FunctionLog.POSITION_HOT_GAME,2,1);
                                } else {
                                    // On failure an empty list shows a full error state, while a
                                    // list that already has rows keeps them and shows a toast.
                                    // CODE_FAILED picks the network message; any other code picks
                                    // the server message.
                                    if (hotGameAdapter.isEmpty()) {
                                        if (requestResult.code == RequestTransformer.CODE_FAILED) {
                                            showState(false, getString(R.string.empty_network_error));
                                        } else {
                                            showState(false, getString(R.string.empty_server_error));
                                        }
                                    } else {
                                        if (requestResult.code == RequestTransformer.CODE_FAILED) {
                                            showToast(getString(R.string.pull_refresh_network_error));
                                        } else {
                                            showToast(getString(R.string.pull_refresh_server_error));
                                        }
                                    }

                                    EventStatistics.reportWithCode(FunctionLog.POSITION_HOT_GAME,2,2,String.valueOf(requestResult.code));

                                }
                                // Runs after both success and failure, so the base class can end
                                // its loading state either way.
                                finishLoad();
                            }
                        })
        );
    }

    private void loadFeatured() {
        // A first page (asked for without a callback token) takes the place of the rows, however
        // it was started; a next page is appended.
        final boolean firstPage = featuredCallback == null;
        addSubscription(
                NetUtils.getApi()
                        .getFeatured(new PostCallback(featuredCallback))
                        .compose(new RequestTransformer<>())
                        .subscribe(new Action1<RequestResult<FeaturedResult>>() {
                            @Override
                            public void call(RequestResult<FeaturedResult> featuredResult) {
                                handleFeaturedResult(featuredResult);
                            }

                            public void handleFeaturedResult(RequestResult<FeaturedResult> featuredResult) {

                                List<HotGame> games = new ArrayList<HotGame>();

                                int preIndex = 0;
                                if (featuredResult.code == 0 && featuredResult.result != null) {
                                    // The token is saved before grouping, so the next request
                                    // moves on even if grouping below throws.
                                    featuredCallback = featuredResult.result.callback;


                                    try {
                                        if (featuredResult.result.tags != null && featuredResult.result.tags.length > 0) {

                                            // Example with 10 apps and tags at index 3 and 7: the
                                            // output is apps[0..3), tag, apps[3..7), tag,
                                            // apps[7..10). A tag whose index is at most preIndex
                                            // (no app before it) adds no group. An index past the
                                            // apps length makes subList throw.
                                            List<App> apps = Arrays.asList(featuredResult.result.apps);

                                            // Apps before each tag's index are grouped into their own item
                                            for (HotGame tag : featuredResult.result.tags) {
                                                if (preIndex < tag.index) {
                                                    List<App> subApps = apps.subList(preIndex, tag.index);

                                                    HotGame item = new HotGame();
                                                    item.showType = 1;
                                                    item.apps = subApps.toArray(new App[subApps.size()]);

                                                    games.add(item);
                                                    // preIndex moves only when a group is emitted, so
                                                    // the next group starts after the last emitted one.
                                                    preIndex = tag.index;
                                                }

                                                games.add(tag);
                                            }

                                            // Apps after the last tag index form a final group;
                                            // with no tag indexes inside the apps, this holds
                                            // every app.
                                            if (preIndex < featuredResult.result.apps.length) {
                                                List<App> subApps = apps.subList(preIndex, featuredResult.result.apps.length);

                                                HotGame item = new HotGame();
                                                item.showType = 1;
                                                item.apps = subApps.toArray(new App[subApps.size()]);

                                                games.add(item);
                                            }
                                        } else {
                                            // Without tags, all apps become one showType 1 row,
                                            // and an absent or empty apps array gives no rows.
                                            if (featuredResult.result.apps != null && featuredResult.result.apps.length > 0) {
                                                HotGame item = new HotGame();
                                                item.showType = 1;
                                                item.apps = featuredResult.result.apps;

                                                games.add(item);
                                            }
                                        }
                                    } catch (Exception e) {


                                        // On any exception while grouping, the rows made so far
                                        // are dropped and all apps are shown as one showType 1 item.
                                        games.clear();
                                        if (featuredResult.result.apps != null && featuredResult.result.apps.length > 0) {
                                            HotGame item = new HotGame();
                                            item.showType = 1;
                                            item.apps = featuredResult.result.apps;

                                            games.add(item);
                                        }

                                    }

                                    EventStatistics.report(FunctionLog.POSITION_FEATURED,2,1);

                                }else {
                                    EventStatistics.reportWithCode(FunctionLog.POSITION_FEATURED,2,2,String.valueOf(featuredResult.code));
                                }


                                // Turns the featured answer into the pager shape showResult
                                // expects. A failed answer keeps its code and errorDesc and has an
                                // empty pager, and beans stays null when no rows were built.
                                RequestResult<Pager<HotGame>> pagerResultRequestResult = new RequestResult<>();
                                if (featuredResult != null) {
                                    pagerResultRequestResult = new RequestResult<>();
                                    pagerResultRequestResult.code = featuredResult.code;
                                    pagerResultRequestResult.errorDesc = featuredResult.errorDesc;
                                    pagerResultRequestResult.result = new Pager<>();
                                    if (featuredResult.result != null) {
                                        pagerResultRequestResult.result.callback = featuredResult.result.callback;
                                    }
                                    if (games != null && games.size() > 0) {
                                        pagerResultRequestResult.result.beans = games.toArray(new HotGame[games.size()]);
                                    }

                                }
                                // A first page clears the old rows only when it brings new ones,
                                // so an empty or failed first page leaves the current rows in
                                // place.
                                if (firstPage && games.size() > 0) hotGameAdapter.getData().clear();
                                showResult(pagerResultRequestResult);
                                // Runs after showResult, so the cached snapshot is taken from the
                                // adapter data as showResult left it.
                                if (games.size() > 0) cacheHotGames();
                            }
                        })
        );
    }

    /**
     * Matches apps by identifier across every row and updates every match, not only the first.
     * Null entries are skipped, and the list is redrawn once when anything changed.
     */
    @Subscribe
    public void onFollow(FollowEvent followEvent) {
        boolean needChange = false;
        List<HotGame> gamelist = hotGameAdapter.getData();
        for (HotGame item : gamelist) {
            if (item.apps != null) {
                for (App app : item.apps) {
                    if (app == null) continue;
                    if (followEvent.app.identifier.equals(app.identifier)) {
                        needChange = true;
                        app.isFollow = followEvent.app.isFollow;
                    }
                }
            }
        }
        if (needChange) hotGameAdapter.notifyDataSetChanged();
    }

    @Subscribe(tags = {@Tag(EventKeys.MAIN_PAGE)})
    public void onMainPageChanged(Fragment fragment) {
        // Only the featured list auto refreshes on a main-page switch, and only when the page
        // switched to is this fragment. The static flag is shared with showHotGames.
        if (!hasAutoRefreshed && fragment.equals(this) && listType == TYPE_FEATURED) {
            hasAutoRefreshed = true;
            autoRefresh();
        }
    }


    @Subscribe
    public void onPackageEvent(ValueTag tag) {
        if (hotGameAdapter != null) {
            for (HotGame item : hotGameAdapter.getData()) {
                // Only rows of showType 8, 10 and 1 are checked for the package. The first
                // identifier match redraws the whole list and ends the search.
                if (item.showType == 8 || item.showType == 10 || item.showType == 1) {
                    App[] apps = item.apps;
                    for (App app : apps) {
                        if (tag.tag.equals(app.identifier)) {
                            hotGameAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }

            }
        }
    }

}
