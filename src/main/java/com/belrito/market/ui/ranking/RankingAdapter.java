/*
 * Binds ranking list rows, where each App is shown either as an ad slot or as a ranked app entry
 * with its icon, rank number, name, downloads, star score and install button. Both layouts live in
 * one row view, so bindItem switches their visibility for each item. App rows log analytics tagged
 * with rankName and open either the app page or its download link through AppNavigator.
 */
package com.belrito.market.ui.ranking;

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
import com.belrito.market.util.AppNavigator;

import java.io.Serializable;

public class RankingAdapter extends BaseListAdapter {
    /**
     * Ranking label attached to both click analytics events. RankingAppFragment passes null when
     * it has no arguments.
     */
    private String rankName;

    @Override
    protected void bindViewHolder(Serializable item, RecyclerView.ViewHolder holder, int position) {
        bindItem((App) item, (ViewHolder) holder, position);
    }

    public RankingAdapter(String rankName) {
        this.rankName = rankName;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.ranking_item;
    }

    protected ViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    protected void bindItem(final App item, final ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // An item with a non-empty ads list becomes an ad row, and anything else is drawn as an
        // app.
        if (item != null && item.ads != null && item.ads.size() > 0) {
            holder.itemLayout.setVisibility(View.GONE);
            // The ad is loaded only while the ad slot is hidden, as on a fresh row or one last
            // used for an app. A holder already showing an ad keeps that ad, even when it is
            // rebound to another ad item.
            if (holder.adLayout.getVisibility() == View.GONE) {
                holder.adLayout.setVisibility(View.VISIBLE);
                AdLayoutHelper.getInstance()
                        .show(context, item.ads, holder.adLayout, 7, new AdCallback() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailed() {
                                // A failed ad hides the slot, and because the item layout is
                                // hidden too, the row shows nothing.
                                if (holder != null)
                                    holder.adLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdShown() {

                            }
                        });
            }


        } else {
            // The ad slot is hidden first, since a recycled holder may still be showing one from
            // an earlier ad item.
            holder.adLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind so they capture this item, not one from the
            // row's earlier use.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "top_chart_click_game",
                            "RankName", rankName);

                    AppNavigator.openApp(v.getContext(), item);
                }
            });

            // index is the rank written by RankingAppFragment.assignRankIndexes, which starts at 4
            // below the header's top three.
            holder.rankingNumber.setText(String.valueOf(item.index));
            holder.title.setText(item.name);
            holder.downloads.setText(item.download);
            holder.star.setText(String.valueOf(item.star));

            holder.install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "top_chart_click_install",
                            "RankName", rankName);

                    AppNavigator.openDownload(context, item.downloadUrl);
                }
            });

            // Shows a placeholder until the icon loads, and dontAnimate turns off the fade-in.
            Glide.with(context).load(item.icon)
                    .placeholder(R.drawable.place_holder_media)
                    .dontAnimate().into(holder.icon);
        }
    }

    /**
     * Holds both row variants: the app views inside itemLayout and the separate adLayout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        ViewGroup itemLayout;

        @BindView(R.id.iv_icon)
        ImageView icon;

        @BindView(R.id.tv_ranking_number)
        TextView rankingNumber;

        @BindView(R.id.tv_title)
        TextView title;

        @BindView(R.id.tv_downloads)
        TextView downloads;

        @BindView(R.id.tv_star)
        TextView star;

        @BindView(R.id.tv_install)
        TextView install;

        @BindView(R.id.ad_layout)
        ViewGroup adLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
