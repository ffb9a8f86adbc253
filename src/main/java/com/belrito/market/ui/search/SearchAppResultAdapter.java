/*
 * Shows app search results as rows with icon, name, size, rating and download count. Each row also
 * has a button that either launches an installed app or opens its download. The base adapter calls
 * the layout and holder hooks below, and bindViewHolder refills a recycled holder from one App
 * each time.
 */
package com.belrito.market.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.data.AppConfig;
import com.belrito.market.util.AppNavigator;
import com.belrito.market.util.NumberUtils;

/**
 * List of app search results. installEvent is the analytics event sent when Install is tapped.
 */
public class SearchAppResultAdapter extends BaseListAdapter<App, SearchAppResultAdapter.ViewHolder> {

    private String installEvent;

    public SearchAppResultAdapter(String installEvent) {
        this.installEvent = installEvent;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, so they are usable as soon as the
     * holder exists.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        public ImageView icon;
        @BindView(R.id.tv_title)
        public TextView title;
        @BindView(R.id.tv_size)
        public TextView size;
        @BindView(R.id.tv_star)
        public TextView star;
        @BindView(R.id.tv_downloads)
        public TextView downloads;
        @BindView(R.id.tv_install)
        public TextView install;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every row uses this layout, whatever its view type.
        return R.layout.search_app_item;
    }

    protected ViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    protected void bindViewHolder(final App app, ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        holder.title.setText(app.name);
        holder.downloads.setText(app.download);
        holder.size.setText(NumberUtils.formatSize(app.fileSize, true));
        holder.star.setText(String.valueOf(app.star));

        // Installed state is read from AppConfig.INSTALLED_APPS at bind time, keyed by
        // identifier. An install only changes the button once the row is rebound.
        if (AppConfig.INSTALLED_APPS.containsKey(app.identifier)) {
            holder.install.setText(R.string.start);
            // Both branches replace the click listener, so a recycled holder never keeps the
            // previous app's action.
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
                            // Logs the event name given to the constructor, then opens the
                            // download page.
                            AnalyticsUtils.onEvent(context, installEvent);
                            AppNavigator.openDownload(context, app.downloadUrl);
                        }
                    });
        }

        // The placeholder covers the icon until it loads, and dontAnimate shows it without a fade.
        // When a row is rebound, Glide replaces any earlier request on the same ImageView.
        Glide.with(context)
                .load(app.icon)
                .placeholder(R.drawable.place_holder_media)
                .dontAnimate()
                .into(holder.icon);
    }
}
