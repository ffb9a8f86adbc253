/*
 * Shows the apps of one hot-game detail page as a paged list, fetched from the URL passed in the
 * fragment arguments. Every load goes through loadDetail: first load, retry, refresh and next page
 * alike. loadDetail sends the callback token kept from the last successful response, reports the
 * outcome to statistics, and lets bindDetail set up list decorations and the activity's header or
 * toolbar. It then hands the detail to the adapter and passes the "apps" part to showResult.
 * bindDetail can also start a second request whose recommended topics fill a two-column grid in
 * recommendView. Bus events for package and follow changes redraw the list when they concern a
 * shown app.
 */
package com.belrito.market.ui.hotgame;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.HotGameDetail;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.event.FollowEvent;
import com.belrito.market.event.ValueTag;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.common.BaseListFragment;
import com.belrito.market.util.AppNavigator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class HotGameDetailFragment extends BaseListFragment {
    public static final String DETAIL_BEAN_KEY = "detail_bean";
    /**
     * Argument key for the detail URL; when it is missing or empty, onActivityCreated starts no
     * request and the list stays empty.
     */
    public static final String DETAIL_URL_KEY = "detail_url";

    private String detailUrl;
    /**
     * Paging token from the last successful detail response. It starts null, so the first request
     * asks for the first page. It is left unchanged when a request fails, so a retry sends the
     * same token again.
     */
    private String callback;
    /**
     * Cached in onActivityCreated and used by the click listeners and the recommend grid set up
     * later.
     */
    private Context context;

    /**
     * Each decoration is created and added at most once; the null checks in bindDetail keep
     * repeated page loads from stacking copies on the list.
     */
    HorizontalDividerItemDecoration dividerDecoration;
    StickyRecyclerHeadersDecoration groupDecoration;

    /**
     * Looked up again from the hosting activity on every bindDetail call, and cleared in
     * onDestroyView.
     */
    private View header;

    /**
     * Inflated hidden in onCreateView. Its GONE visibility also marks that the recommend grid has
     * not been filled yet, so later page loads do not rebuild it.
     */
    private View recommendView;

    @Override
    protected BaseListAdapter createAdapter() {
        return new HotGameDetailAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(false);
        setLoadMoreEnabled(true);
        setEmptyText(true, getString(R.string.empty_success_empty_game));
        RxBus.get().register(this);
        context = getContext();
        // Only apps whose ads list is null or empty open on click; a click on an app with ads does
        // nothing here. isPgc picks the PGC screen or the regular app screen.
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                App app = (App) item;
                if (app.ads == null || app.ads.size() == 0) {
                    if (app.isPgc) {
                        AppNavigator.openPgcApp(context, app);
                    } else {
                        AppNavigator.openApp(context, app);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, Object item) {

            }
        });

        if (getArguments() != null) {
            detailUrl = getArguments().getString(DETAIL_URL_KEY);
            if (!TextUtils.isEmpty(detailUrl)) {
                recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // loaded comes from the base class; when it is already set, no new request is made
                // here.
                if (!loaded) loadDetail();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, and kept hidden until recommended topics
        // arrive.
        recommendView = inflater.inflate(R.layout.hot_game_recommend, container, false);
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated. The two view fields are dropped so
        // they no longer point at the destroyed views.
        RxBus.get().unregister(this);
        header = null;
        recommendView = null;
    }

    @Override
    protected void onRefresh() {
        loadDetail();
    }

    @Override
    protected void onRetry() {
        loadDetail();
    }

    @Override
    protected void onLoadMore() {
        loadDetail();
    }

    /**
     * Each call sends the current callback token, so the server's answer depends on how many pages
     * have loaded so far rather than on which of the callers started it.
     */
    private void loadDetail() {
        addSubscription(
                NetUtils.getApi().getHotGameDetail(detailUrl, new PostCallback(callback))
                        .compose(new RequestTransformer<>())
                        .subscribe(new Action1<RequestResult<HotGameDetail>>() {
                            @Override
                            public void call(RequestResult<HotGameDetail> result) {
                                handleResult(result);
                            }

                            public void handleResult(RequestResult<HotGameDetail> result) {
                                // Only code 0 with a body advances the token. On failure
                                // result.result may be null, and it is still passed on to
                                // reporting, which skips a null detail.
                                if (result.code==0 && result.result!=null) {
                                    callback = result.result.callback;
                                    reportDetailResult(true,result.result,0);
                                }else {
                                    reportDetailResult(false,result.result,result.code);
                                }

                                // bindDetail runs for every response that has a body, even one
                                // with a non-zero code.
                                if (result.result!=null)
                                bindDetail(result.result);

                                // The adapter receives result.result even when it is null.
                                if (adapter instanceof HotGameDetailAdapter) {
                                    ((HotGameDetailAdapter) adapter).setDetail(result.result);
                                }
                                // showResult gets the response as a pager built from its "apps"
                                // part, whatever the outcome above.
                                showResult(result.changeToPager("apps"));

                            }
                        })
        );
    }

    private void bindDetail(HotGameDetail detail) {
        if (detail != null) {
            // The adapter is cast to HotGameDetailAdapter for the sticky-header decoration;
            // createAdapter always builds that type.
            if (detail.isGroup && groupDecoration == null) {
                groupDecoration = new StickyRecyclerHeadersDecoration((HotGameDetailAdapter) adapter);
                recyclerView.addItemDecoration(groupDecoration);
            }

            // For detailType 2 a transparent spacer goes between rows, and the adapter, as
            // visibilityProvider, decides per row whether it shows.
            if (detail.detailType == 2 && dividerDecoration == null) {
                dividerDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                        .visibilityProvider((HotGameDetailAdapter) adapter)
                        .colorResId(R.color.transparent)
                        .sizeResId(R.dimen.recyclerview_item_decoration)
                        .build();
                recyclerView.addItemDecoration(dividerDecoration);
            }

            header = getActivity().findViewById(R.id.header);
            // A banner header is used only for detailType 3 with a tag and a header view in the
            // activity. It gets the tag's icon, name, date and summary, is made visible, and the
            // status bar becomes translucent. Any other case hides the header and puts the tag
            // name in the toolbar instead.
            if (detail.detailType == 3 && detail.tag != null && header != null) {
                ImageView bannerView = (ImageView) header.findViewById(R.id.item_banner);
                com.bumptech.glide.Glide.with(getContext())
                        .load(detail.tag.icon)
                        .centerCrop()
                        .placeholder(R.drawable.place_holder_large)
                        .dontAnimate().into(bannerView);
                ((TextView) header.findViewById(R.id.tv_name)).setText(detail.tag.tagName);


                TextView time = (TextView) header.findViewById(R.id.tv_time);
                // createTime holds seconds. Multiplying by the long literal 1000l does the sum in
                // long arithmetic and gives milliseconds, e.g. 1500000000 becomes 1500000000000.
                Date date = new Date(detail.tag.createTime * 1000l);
                // A SimpleDateFormat built this way uses the device's default time zone and
                // locale.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                time.setText(fmt.format(date));

                ((TextView) header.findViewById(R.id.tv_intro)).setText(detail.tag.summary);

                header.setVisibility(View.VISIBLE);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                if (header != null) header.setVisibility(View.GONE);
                // The activity must contain R.id.collapsing_toolbar for this branch, since
                // setTitleEnabled is called on the lookup result directly.
                CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) getActivity().findViewById(R.id.collapsing_toolbar);
                collapsingToolbar.setTitleEnabled(false);
                if (detail.tag != null) {
                    ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(detail.tag.tagName);
                }
            }

            // Every page load with a recommendUrl starts this request again. The GONE check in the
            // handler lets only the first successful, non-empty answer fill the grid.
            if (detail.tag != null && !TextUtils.isEmpty(detail.tag.recommendUrl)) {
                contentView = recommendView;
                addSubscription(
                        NetUtils.getApi().getRecommendTopics(detail.tag.recommendUrl)
                                .compose(new RequestTransformer<>())
                                .subscribe(new Action1<RequestResult<HotGameTopic[]>>() {
                                    @Override
                                    public void call(RequestResult<HotGameTopic[]> result) {
                                        handleResult(result);
                                    }

                                    public void handleResult(RequestResult<HotGameTopic[]> result) {

                                        // The recommend grid is filled only for a successful,
                                        // non-empty answer, while the view still exists and is
                                        // still hidden.
                                        if (result.code == 0 && result.result != null
                                                && result.result.length > 0
                                                && recommendView != null && recommendView.getVisibility() == View.GONE) {
                                            RecyclerView rv = (RecyclerView) recommendView.findViewById(R.id.recycle_view);

                                            rv.setLayoutManager(new GridLayoutManager(context, 2));
                                            rv.setNestedScrollingEnabled(false);
                                            rv.setHasFixedSize(true);

                                            TextView tvTitle = (TextView) recommendView.findViewById(R.id.tv_title);
                                            tvTitle.setText(context.getString(R.string.hot_game_recommend_tag));

                                            HotGameTopicAdapter topicAdapter = new HotGameTopicAdapter();
                                            // The topics are copied into the adapter's own list
                                            // before the adapter is attached to the grid.
                                            topicAdapter.getData().addAll(Arrays.asList(result.result));
                                            rv.setAdapter(topicAdapter);
                                            topicAdapter.setOnItemClickListener(
                                                    new BaseListAdapter.OnItemClickListener<HotGameTopic>() {
                                                        @Override
                                                        public void onItemClick(View view, HotGameTopic item) {
                                                            AppNavigator.openTopic(context, item);
                                                            AnalyticsUtils.onEvent(getContext(),"event_hot_game_recommend_item_click");
                                                        }

                                                        @Override
                                                        public void onItemLongClick(View view, HotGameTopic item) {

                                                        }
                                                    });
                                            recommendView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                })
                );
            }
        }

    }

    /**
     * Reports only when the detail and its tag exist, so a failed response without a body is not
     * reported. Any exception from statistics is printed and swallowed, so a reporting error
     * cannot break the page load.
     */
    private void reportDetailResult(boolean success,HotGameDetail detail,int code) {
        try{
            if (detail!=null && detail.tag!=null){
                int tagId=detail.tag.tagId;
                int position=detail.tag.position;
                int positionIndex=detail.tag.positionIndex;

                if (success){
                    EventStatistics.reportTagPage(tagId,position,positionIndex,2,1);
                }else {
                    EventStatistics.reportTagPageError(tagId,position,positionIndex,0,2,2,String.valueOf(code));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A package event whose tag matches the identifier of any shown app redraws the whole list
     * once and stops at the first match.
     */
    @Subscribe
    public void onPackageEvent(ValueTag tag) {
        if (adapter != null) {
            List<App> appList=adapter.getData();
            for (App app :appList) {
                if (tag.tag.equals(app.identifier)) {
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Matches with App.equals and copies the event's follow flag onto the list's own instance,
     * then redraws. Only the first matching app is updated.
     */
    @Subscribe
    public void onFollow(FollowEvent followEvent) {
        if (adapter != null) {
            List<App> appList=adapter.getData();
            for (App app :appList) {
                if (followEvent.app.equals(app)) {
                    app.isFollow=followEvent.app.isFollow;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }

        }
    }

}
