/*
 * Lists recommended apps. Each row is either a ranked app entry or an ad slot, depending on
 * whether the App carries a non-empty ads list. Both kinds inflate one layout holding an item
 * container and an ad container, and bindViewHolder shows one and hides the other. Ad rows hand
 * loading to AdLayoutHelper and hide their container if loading fails. App rows show rank, details
 * and a Start or Install button checked against AppConfig.INSTALLED_APPS.
 */
package com.belrito.market.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.business.ad.AdCallback;
import com.belrito.market.business.ad.AdLayoutHelper;
import com.belrito.market.data.AppConfig;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.NumberUtils;

public class SearchHotRecommendAdapter extends BaseListAdapter<App, SearchHotRecommendAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ranking_number)
        public TextView rankingNumber;

        @BindView(R.id.iv_icon)
        public ImageView icon;

        @BindView(R.id.tv_title)
        public TextView title;

        @BindView(R.id.tv_size)
        public TextView sizes;

        @BindView(R.id.tv_star)
        public TextView star;

        @BindView(R.id.tv_downloads)
        public TextView downloads;

        @BindView(R.id.tv_install)
        public TextView install;

        /**
         * Package-private containers toggled in bindViewHolder. At most one is visible in a bound
         * row.
         */
        @BindView(R.id.item_layout)
        ViewGroup itemLayout;

        @BindView(R.id.ad_layout)
        ViewGroup adLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // One layout serves both item types; the two containers inside it are switched per row.
        return R.layout.search_hot_app_item;
    }

    // 2 for ad items, 1 for normal app items
    @Override
    protected int getItemType(App app) {
        if (app.ads != null && app.ads.size() > 0) {
            return 2;
        }
        return 1;
    }

    protected ViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    protected void bindViewHolder(final App app, final ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // The ad load starts only while adLayout is GONE, which is the state an app-row bind or a
        // failed load leaves behind. A holder bound as an app row and then as an ad row loads the
        // ad. Bound as an ad row again, it keeps the ad already showing without loading again.
        if (app != null && app.ads != null && app.ads.size() > 0) {
            holder.itemLayout.setVisibility(View.GONE);

            if (holder.adLayout.getVisibility() == View.GONE) {
                holder.adLayout.setVisibility(View.VISIBLE);
                AdLayoutHelper.getInstance().show(context, app.ads,
                        holder.adLayout, 7,
                        new AdCallback() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailed() {
                                // Hides the ad container. Since itemLayout is already hidden, the
                                // row shows neither container until it is bound again, and the
                                // GONE state then lets the load run again.
                                if (holder != null) {
                                    holder.adLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdClosed() {

                            }
                        });
            }
        } else {
            // Both containers are reset explicitly because this holder may last have shown an ad.
            holder.adLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            // The rank comes from app.index as supplied, not from the adapter position.
            holder.rankingNumber.setText(String.valueOf(app.index));

            holder.title.setText(app.name);
            holder.downloads.setText(app.download);
            holder.sizes.setText(NumberUtils.formatSize(app.fileSize, true));
            holder.star.setText(String.valueOf(app.star));
            if (AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
                holder.install.setText(R.string.start);
                // Each branch sets a fresh listener, so a recycled holder never keeps another
                // app's action. The Install branch logs a fixed event name before opening the
                // download.
                holder.install.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppNavigator.openApp(context, app.downloadUrl);
                            }
                        });
            } else {
                holder.install.setText(R.string.install);
                holder.install.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtils.onEvent(context, "search_recommend_click_install");
                                AppNavigator.openDownload(context, app.downloadUrl);
                            }
                        });
            }

            // Icons load only for app rows; ad rows leave holder.icon untouched.
            Glide.with(context)
                    .load(app.icon)
                    .placeholder(R.drawable.place_holder_media)
                    .dontAnimate()
                    .into(holder.icon);
        }
    }
}
