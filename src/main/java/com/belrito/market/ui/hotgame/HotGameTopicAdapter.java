/*
 * Fills rows of the hot_game_recommend_item layout with topics, each showing its tag name and its
 * icon loaded by Glide over a placeholder. createHolder and bindViewHolder pass their work to
 * newHolder and bindTopic. The adapter's data must hold only HotGameTopic items, since bindTopic
 * casts each one.
 */
package com.belrito.market.ui.hotgame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.HotGameTopic;

import java.io.Serializable;

public class HotGameTopicAdapter extends BaseListAdapter {

    @Override
    protected RecyclerView.ViewHolder createHolder(View itemView, int viewType) {
        return newHolder(itemView, viewType);
    }

    @Override
    protected void bindViewHolder(Serializable item, RecyclerView.ViewHolder holder, int position) {
        bindTopic((HotGameTopic) item, (HotGameTopicViewHolder) holder, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.hot_game_recommend_item;
    }


    protected HotGameTopicViewHolder newHolder(View itemView, int viewType) {
        return new HotGameTopicViewHolder(itemView);
    }

    protected void bindTopic(HotGameTopic item, HotGameTopicViewHolder holder, int position) {
        // Glide is given the row view's own context for the icon load.
        Context context = holder.itemView.getContext();

        holder.name.setText(item.tagName);
        Glide.with(context)
                .load(item.icon)
                .centerCrop()
                .placeholder(R.drawable.place_holder_media)
                .dontAnimate().into(holder.banner);

    }

    static class HotGameTopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView banner;
        public TextView name;

        /**
         * The banner and name views are looked up once, when the holder is made, not on every
         * bind.
         */
        public HotGameTopicViewHolder(View v) {
            super(v);
            banner = (ImageView) v.findViewById(R.id.item_banner);
            name = (TextView) v.findViewById(R.id.item_name);

        }
    }
}
