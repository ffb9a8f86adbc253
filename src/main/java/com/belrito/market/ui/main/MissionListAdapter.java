/*
 * Shows each MissionSummary as one row: the app icon, its name and a nested list of that offer's
 * tasks. BaseListAdapter inflates mission_item_layout through getLayoutId, builds an
 * OfferViewHolder through createHolder, then calls bindViewHolder for each item. Every bind fills
 * the icon and name and gives the nested list a fresh MissionDetailAdapter. The same object also
 * answers the divider decoration, keyed on the header count the base class reports.
 */
package com.belrito.market.ui.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.MissionSummary;
import com.bumptech.glide.Glide;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * The Earn tab's rows: one per offer, with its app and its tasks (through MissionDetailAdapter).
 * It also tells the divider which rows have none: the header.
 */
public class MissionListAdapter extends BaseListAdapter<MissionSummary, RecyclerView.ViewHolder>
        implements HorizontalDividerItemDecoration.VisibilityProvider {

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.mission_item_layout;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return new OfferViewHolder(view);
    }

    /**
     * A new task adapter each time, over the offer's own task list, so a redraw shows the tasks
     * as they are now.
     */
    @Override
    protected void bindViewHolder(MissionSummary item, RecyclerView.ViewHolder holder, int position) {
        // createHolder here only ever returns OfferViewHolder, so this guard leaves alone any
        // holder of another kind and binds nothing into it.
        if (!(holder instanceof OfferViewHolder)) {
            return;
        }
        OfferViewHolder offerHolder = (OfferViewHolder) holder;
        offerHolder.name.setText(item.name);
        // The placeholder drawable shows until the image arrives. Glide ties the load to the
        // target ImageView, so a recycled row's earlier request gives way to this one.
        Glide.with(offerHolder.icon.getContext()).load(item.icon).placeholder(R.drawable.place_holder_media).into(offerHolder.icon);
        MissionDetailAdapter taskAdapter = new MissionDetailAdapter(item.tasks);
        // Besides its task list, the task adapter gets the whole offer, so each task row can reach
        // the offer's own fields.
        taskAdapter.setAppInfo(item);
        offerHolder.tasks.setAdapter(taskAdapter);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Positions 0 to getHeaderCount() - 1 hide their divider. With one header, position 0
        // hides and every row from 1 shows one; with no header, every row shows one.
        return position < getHeaderCount();
    }

    /**
     * An offer's row: the app's icon and name over the list of its tasks.
     */
    static class OfferViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView name;
        final RecyclerView tasks;

        OfferViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.offer_icon);
            name = (TextView) view.findViewById(R.id.offer_name);
            tasks = (RecyclerView) view.findViewById(R.id.offer_tasks);
            // The nested list needs its own layout manager. It is set once per holder here, not on
            // every bind.
            tasks.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // With nested scrolling off, the inner task list does not scroll by itself, and drags
            // move the outer list.
            tasks.setNestedScrollingEnabled(false);
        }
    }
}
