/*
 * Shows one app ranking: the first three apps in a header with icons, titles and install buttons,
 * and the rest in a paged list with rank numbers. onCreateView inflates the header before the base
 * view is built. onActivityCreated reads the rank type, name, position and an optional preloaded
 * first page from the arguments, then either binds that page directly or requests one. The
 * preloaded page and each network response both pass through bindHeader, which takes the top three
 * off the first non-empty page, and then assignRankIndexes, which numbers the apps left. The
 * preloaded rows are then added to the adapter directly, while a response goes through showResult.
 * The callback field carries the paging cursor from one request to the next.
 */
package com.belrito.market.ui.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.AppRankResult;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.util.AppNavigator;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class RankingAppFragment extends BaseListFragment<App> {
    /**
     * Argument keys read in onActivityCreated and createAdapter.
     */
    public static final String EXTRA_RANK_TYPE = "RANK_TYPE";
    public static final String EXTRA_RANK_NAME = "RANK_NAME";
    public static final String EXTRA_INIT_DATA = "INIT_DATA";
    public static final String EXTRA_POSITION = "POSITION";

    private int rankType;
    private String rankName;
    /**
     * Paging cursor sent back in a PostCallback. It is seeded from the preloaded page when there
     * is one, then from each successful response.
     */
    private String callback;
    /**
     * Position code used for the EventStatistics reports, taken from the arguments.
     */
    private int position;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRefreshEnabled(false);
        setEmptyText(true, getString(R.string.empty_success_empty_game));

        footerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        // A restored fragment neither reads its arguments nor starts a request.
        if (!restored) {
            if (getArguments() != null) {
                rankType = getArguments().getInt(EXTRA_RANK_TYPE);
                rankName = getArguments().getString(EXTRA_RANK_NAME);
                position = getArguments().getInt(EXTRA_POSITION);

                AppRankResult initData = (AppRankResult) getArguments().getSerializable(EXTRA_INIT_DATA);
                // With a preloaded page no request is made now; the next page comes through
                // onLoadMore using its cursor.
                if (initData != null) {
                    callback = initData.callback;
                    bindHeader(initData);

                    // bindHeader has already cut the top three from initData.apps, so only the
                    // rest reach the list. Example: 10 apps leave 7, ranked 4 to 10.
                    if (initData.apps.length > 0) {
                        assignRankIndexes(initData.apps);

                        adapter.addItems(initData.apps);
                    }
                } else {
                    loadRanking();
                }
            }
        } else {
            // A bound header with no list rows gets its footer hidden again, as bindHeader does
            // when the first page has three apps or fewer.
            if (headerLoaded && adapter.isEmpty()) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives the non-ad apps consecutive ranks that continue from the last app in the adapter. Ad
     * entries are skipped and use up no rank.
     */
    public void assignRankIndexes(App[] apps) {
        List<App> items = adapter.getData();

        // 4 is the first rank below the three header apps, and it is used when the adapter holds
        // no ranked app yet.
        int rankIndex = 4;
        // Ad entries hold no rank, so the ranks go on from the last app before them.
        for (int i = items.size() - 1; i >= 0; i--) {
            App last = items.get(i);
            if (last.ads == null || last.ads.size() == 0) {
                // Example: if the last ranked row is 12 and two ad rows follow it, the new apps
                // start at 13.
                rankIndex = last.index + 1;
                break;
            }
        }

        for (App app : apps) {
            // Ad entries keep whatever index they had and do not advance the count.
            if (app.ads == null || app.ads.size() == 0) {
                app.index = rankIndex;
                rankIndex++;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated with the container for its layout params but not attached;
        // bindHeader later adds it to the adapter as a header view.
        View headerView = inflater.inflate(R.layout.ranking_header, container, false);
        headerHolder = new HeaderViewHolder(headerView);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onLoadMore() {
        loadRanking();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadRanking();
    }

    @Override
    protected int getAppBarLayoutId() {
        return R.id.nested_appbar_layout;
    }

    /**
     * Created in onCreateView and filled by bindTopThree.
     */
    HeaderViewHolder headerHolder;

    private void bindTopThree(final App[] apps) {
        // There are always three slots. A slot without an app is made invisible rather than gone,
        // so it keeps its space; e.g. with two apps, slot 2 is hidden.
        for (int i = 0; i < 3; i++) {
            if (apps.length > i) {
                final App app = apps[i];

                Glide.with(headerHolder.itemView.getContext())
                        .load(app.icon)
                        .placeholder(R.drawable.place_holder_media)
                        .dontAnimate().into(headerHolder.icons[i]);

                headerHolder.titles[i].setText(app.name);
                // Each listener captures its own final app, so every slot opens the app bound to
                // it.
                headerHolder.installs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openDownload(v.getContext(), app.downloadUrl);
                    }
                });

                View.OnClickListener clickTop = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openApp(v.getContext(), app);
                    }
                };

                // Flag, title and icon share one listener that opens the app page; only the
                // install button opens the download link.
                headerHolder.flags[i].setOnClickListener(clickTop);
                headerHolder.titles[i].setOnClickListener(clickTop);
                headerHolder.icons[i].setOnClickListener(clickTop);
            } else {
                headerHolder.flags[i].setVisibility(View.INVISIBLE);
                headerHolder.icons[i].setVisibility(View.INVISIBLE);
                headerHolder.titles[i].setVisibility(View.INVISIBLE);
                headerHolder.installs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set by the first page that has apps; later pages skip the header and go straight to the
     * list.
     */
    private boolean headerLoaded;

    private void bindHeader(AppRankResult rankResult) {
        // Pages with no apps that arrive before the first non-empty page leave the header unbound.
        if (!headerLoaded && rankResult.apps.length > 0) {
            headerLoaded = true;

            App[] apps = rankResult.apps;
            bindTopThree(apps);

            // The top three are cut off in place on the result object, so code that reads
            // rankResult.apps afterwards sees only the rest. Example: 5 apps leave 2, and 3 or
            // fewer leave an empty array.
            if (apps.length > 3) {
                rankResult.apps = Arrays.copyOfRange(apps, 3, apps.length);
            } else {
                rankResult.apps = new App[0];
            }
            adapter.addHeaderView(headerHolder.itemView);

            // When the first page has three apps or fewer, the footer is hidden.
            if (apps.length <= 3) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    private void loadRanking() {
        NetUtils.getApi().getRankingApps(rankType, new PostCallback(callback))
                .compose(new RequestTransformer<>())
                .subscribe(new Action1<RequestResult<AppRankResult>>() {
                    @Override
                    public void call(RequestResult<AppRankResult> result) {
                        if (result.code == 0 && result.result != null) {
                            // The cursor moves only on success, so a failed page is requested
                            // again next time.
                            callback = result.result.callback;

                            bindHeader(result.result);
                            // Runs after bindHeader so that the top three, already removed, are
                            // not numbered.
                            assignRankIndexes(result.result.apps);

                            // Success and failure are both reported under the position taken from
                            // the arguments.
                            EventStatistics.report(position, 2, 1);
                        } else {
                            EventStatistics.report(position, 2, 2);
                        }
                        // The trimmed apps array is what reaches showResult. It is called on
                        // failure too.
                        showResult(result.changeToPager("apps"));
                    }
                });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // Made before onActivityCreated reads the arguments, so the rank name is taken from them.
        RankingAdapter adapter = new RankingAdapter(getArguments() != null ? getArguments().getString(EXTRA_RANK_NAME) : null);
        adapter.setLoadMoreEnabled(true);

        return adapter;
    }

    /**
     * Not a RecyclerView holder: it binds the header's views and keeps the root view so it can be
     * added to the adapter as a header.
     */
    static class HeaderViewHolder {
        @BindViews({R.id.iv_flag_top1, R.id.iv_flag_top2, R.id.iv_flag_top3})
        ImageView[] flags;
        @BindViews({R.id.iv_top1, R.id.iv_top2, R.id.iv_top3})
        ImageView[] icons;
        @BindViews({R.id.tv_top1, R.id.tv_top2, R.id.tv_top3})
        TextView[] titles;
        @BindViews({R.id.tv_install_top1, R.id.tv_install_top2, R.id.tv_install_top3})
        TextView[] installs;

        public View itemView;

        public HeaderViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);

            this.itemView = itemView;
        }
    }
}
