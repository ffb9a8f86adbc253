/*
 * Binds the rows of a hot-game list through BaseListAdapter's hooks: getItemType maps each item's
 * showType to a row kind, getLayoutId picks the layout and bindViewHolder fills it. Group, topic
 * and banner rows share one layout whose cell container is resized by ensureChildren and then
 * filled cell by cell, while tag rows show a name and a picture. bindApp and loadImage are static
 * so HotGameDetailAdapter fills its rows the same way. Every bind also raises the furthest
 * position bound, which getShowCountItems hands out.
 */
package com.belrito.market.ui.hotgame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.Banner;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.bean.ShowCountItem;
import com.belrito.market.business.ad.AdCallback;
import com.belrito.market.business.ad.AdLayoutHelper;
import com.belrito.market.data.AppConfig;
import com.belrito.market.event.FollowEvent;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The featured and hot-game rows, by showType: app groups (1, and 8 and 10 under their tag's
 * title), tag rows that open HotGameDetailActivity (2, and any kind it does not know), topics (3)
 * and banners (4). An app of a group that carries ads is an ad slot instead.
 */
public class HotGameAdapter extends BaseListAdapter<HotGame, RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemType; bindViewHolder switches on them as view types.
     */
    static final int TYPE_GROUP = 1;
    static final int TYPE_TAG = 2;
    static final int TYPE_TOPICS = 3;
    static final int TYPE_BANNERS = 4;

    /** Ad style of an ad slot in a group (FacebookNativeAd's list card). */
    private static final int AD_TYPE = 7;

    /** The furthest row shown, once a row has been shown. */
    private ShowCountItem showCountItem;

    public HotGameAdapter(ArrayList<HotGame> data) {
        // The list is kept as given, not copied.
        dataList = data;
    }

    /**
     * The rows' shown-position counts, or null: one item holding the furthest adapter position
     * bound so far.
     */
    public List<ShowCountItem> getShowCountItems() {
        // The singleton list is fixed-size and wraps the live item, so later binds keep raising
        // the position the caller sees.
        return showCountItem == null ? null : Collections.singletonList(showCountItem);
    }

    @Override
    protected int getItemType(HotGame item) {
        // Example: showType 8 gives TYPE_GROUP, 3 gives TYPE_TOPICS, and 5 or any unlisted value
        // falls to TYPE_TAG.
        switch (item.showType) {
            case 1:
            case 8:
            case 10:
                return TYPE_GROUP;
            case 3:
                return TYPE_TOPICS;
            case 4:
                return TYPE_BANNERS;
            default:
                return TYPE_TAG;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Only TYPE_TAG uses the tag layout; the other three share the group layout with its cell
        // container.
        switch (viewType) {
            case TYPE_GROUP:
            case TYPE_TOPICS:
            case TYPE_BANNERS:
                return R.layout.hot_game_group_item;
            default:
                return R.layout.hot_game_tag_item;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        // One holder class for all kinds; RowHolder leaves null whatever the layout lacks.
        return new RowHolder(view);
    }

    @Override
    protected void bindViewHolder(final HotGame item, RecyclerView.ViewHolder holder, int position) {
        // Created lazily, so getShowCountItems returns null until a row has been bound.
        if (showCountItem == null) showCountItem = new ShowCountItem();
        // Keeps the maximum, so scrolling back never lowers it; binds at 0, 5 then 3 leave 5.
        showCountItem.lastShowPosition = Math.max(showCountItem.lastShowPosition, position);

        RowHolder row = (RowHolder) holder;
        final Context context = holder.itemView.getContext();
        // Shared by the tag row and a group's title; without a detailUrl the tap does nothing.
        View.OnClickListener openTag = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.detailUrl)) AppNavigator.openHotGame(v.getContext(), item);
            }
        };
        switch (holder.getItemViewType()) {
            case TYPE_GROUP:
                // Type 1 groups show no title; 8 and 10 show the tag name, which opens the tag.
                bindTitle(row, item.showType == 1 ? null : item.tagName, openTag);
                bindApps(context, row.cells, item.apps);
                break;
            case TYPE_TOPICS:
                // Topic and banner titles get a null listener, clearing one left by a reused group
                // row.
                bindTitle(row, item.tagName, null);
                bindTopics(context, row.cells, item.tags);
                break;
            case TYPE_BANNERS:
                bindTitle(row, item.tagName, null);
                bindBanners(context, row.cells, item.banners);
                break;
            default:
                // A tag row's whole item opens the tag.
                row.name.setText(item.tagName);
                loadImage(context, item.icon, row.banner, R.drawable.place_holder_large);
                holder.itemView.setOnClickListener(openTag);
                break;
        }
    }

    private static void bindTitle(RowHolder row, String title, View.OnClickListener onClick) {
        row.name.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        row.name.setText(title);
        row.name.setOnClickListener(onClick);
    }

    /** Makes the container hold exactly count children of the layout, reusing those it has. */
    private static void ensureChildren(ViewGroup container, int count, int layoutId) {
        // Extra children go from the end and missing ones are inflated, so the first count
        // children are reused cells; example: 5 children and count 3 removes two, 1 child and
        // count 3 inflates two.
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
        while (container.getChildCount() < count) {
            // attachToRoot true adds each new cell to the container, raising getChildCount so the
            // loop ends.
            LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
        }
    }

    private void bindApps(Context context, ViewGroup container, App[] apps) {
        // A null array counts as zero cells, emptying the container.
        int count = apps == null ? 0 : apps.length;
        ensureChildren(container, count, R.layout.hot_game_app_item);
        for (int i = 0; i < count; i++) {
            // tapOpens is true here, so each app cell in this list opens its app itself.
            bindApp(context, container.getChildAt(i), apps[i], true);
        }
    }

    /**
     * Shows an app in a hot_game_app_item: its texts, follow and install buttons and, when tapOpens,
     * a tap that opens it (else the tap is left to the row). An app with ads fills the row's ad
     * slot instead, which is hidden when the ad fails (and asked again on the next bind).
     */
    static void bindApp(Context context, View view, final App app, boolean tapOpens) {
        View itemLayout = view.findViewById(R.id.item_layout);
        final ViewGroup adLayout = (ViewGroup) view.findViewById(R.id.ad_layout);
        // A null app hides both layouts, leaving an empty cell.
        if (app == null) {
            itemLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
            return;
        }
        if (app.ads != null && app.ads.size() > 0) {
            itemLayout.setVisibility(View.GONE);
            // The ad is asked for only when the slot was hidden, so rebinding a visible slot keeps
            // its ad instead of loading another.
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
                AdLayoutHelper.getInstance().show(context, app.ads, adLayout, AD_TYPE, new AdCallback() {
                    @Override
                    public void onAdFailed() {
                        // Hiding the slot on failure also lets the next bind ask again.
                        adLayout.setVisibility(View.GONE);
                    }
                });
            }
            return;
        }
        // A reused cell may have held an ad, so the slot is hidden before showing the app.
        adLayout.setVisibility(View.GONE);
        itemLayout.setVisibility(View.VISIBLE);

        ((TextView) view.findViewById(R.id.tv_title)).setText(app.name);
        ((TextView) view.findViewById(R.id.tv_star)).setText(context.getString(R.string.hot_game_star, String.valueOf(app.star)));
        ((TextView) view.findViewById(R.id.tv_size)).setText(NumberUtils.formatSize(app.fileSize, true));
        ((TextView) view.findViewById(R.id.tv_comment)).setText(context.getString(R.string.hot_game_comments, app.comment));
        loadImage(context, app.icon, (ImageView) view.findViewById(R.id.iv_icon), R.drawable.place_holder_media);

        // The tap only asks; the row shows the new state when the FollowEvent comes back to the
        // list (or is reverted after a failed request).
        TextView follow = (TextView) view.findViewById(R.id.tv_follow);
        // Selection and text follow app.isFollow as the model holds it at bind time.
        follow.setSelected(app.isFollow);
        follow.setText(app.isFollow ? R.string.hot_game_following : R.string.hot_game_follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped before posting, so the event carries the new wanted state.
                app.isFollow = !app.isFollow;
                RxBus.get().post(new FollowEvent(app));
            }
        });

        TextView install = (TextView) view.findViewById(R.id.tv_install);
        // Looked up by app.identifier at bind time and captured, so the button keeps its action
        // until the row is bound again.
        final boolean installed = AppConfig.INSTALLED_APPS.containsKey(app.identifier);
        install.setText(installed ? R.string.start : R.string.install);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (installed) {
                    AppNavigator.openApp(v.getContext(), app.downloadUrl);
                } else {
                    AppNavigator.openDownload(v.getContext(), app.downloadUrl);
                }
            }
        });

        // Clearing the listener and clickability lets taps fall through to the row view, whose
        // click the list handles.
        if (!tapOpens) {
            itemLayout.setOnClickListener(null);
            itemLayout.setClickable(false);
            return;
        }
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPgc chooses which screen opens the app.
                if (app.isPgc) {
                    AppNavigator.openPgcApp(v.getContext(), app);
                } else {
                    AppNavigator.openApp(v.getContext(), app);
                }
            }
        });
    }

    private static void bindTopics(Context context, ViewGroup container, HotGameTopic[] topics) {
        // A null array counts as zero cells, emptying the container.
        int count = topics == null ? 0 : topics.length;
        ensureChildren(container, count, R.layout.hot_game_recommend_item);
        for (int i = 0; i < count; i++) {
            final HotGameTopic topic = topics[i];
            View cell = container.getChildAt(i);
            ((TextView) cell.findViewById(R.id.item_name)).setText(topic.tagName);
            loadImage(context, topic.icon, (ImageView) cell.findViewById(R.id.item_banner), R.drawable.place_holder_media);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openTopic(v.getContext(), topic);
                }
            });
        }
    }

    private static void bindBanners(Context context, ViewGroup container, Banner[] banners) {
        // A null array counts as zero cells, emptying the container.
        int count = banners == null ? 0 : banners.length;
        ensureChildren(container, count, R.layout.hot_game_recommend_item);
        for (int i = 0; i < count; i++) {
            final Banner banner = banners[i];
            View cell = container.getChildAt(i);
            ((TextView) cell.findViewById(R.id.item_name)).setText(banner.title);
            // Banners use the large placeholder; topics use the media one.
            loadImage(context, banner.pic, (ImageView) cell.findViewById(R.id.item_banner), R.drawable.place_holder_large);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openUrl(v.getContext(), banner.redirectUrl);
                }
            });
        }
    }

    static void loadImage(Context context, String url, ImageView view, int placeholder) {
        // dontAnimate skips the fade-in, so a reused view swaps straight to its new image; the
        // placeholder shows while loading.
        Glide.with(context).load(url).placeholder(placeholder).dontAnimate().into(view);
    }

    /** A row of any kind; the fields its layout lacks stay null. */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView banner;
        ViewGroup cells;

        /**
         * Views are looked up once per holder, not on every bind.
         */
        RowHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            banner = (ImageView) view.findViewById(R.id.item_banner);
            cells = (ViewGroup) view.findViewById(R.id.hot_game_cells);
        }
    }
}
