/*
 * Binds each History item's name into a one-TextView row inflated from search_history_item. Rows
 * are shown in list order, and BaseListAdapter drives inflation and binding through the three
 * overrides. The constructor turns on the base class's load-more row so the footer added by the
 * host shows.
 */
package com.belrito.market.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.History;

/**
 * The earlier searches, newest first, one row each, above the clear-history footer that
 * SearchActivity adds.
 */
public class SearchHistoryAdapter extends BaseListAdapter<History, SearchHistoryAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain tv_name, or name stays null and the bind fails.
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /** The footer row shows only while load more is on, so it is on for good. */
    public SearchHistoryAdapter() {
        setLoadMoreEnabled(true);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.search_history_item;
    }

    @Override
    protected ViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(History item, ViewHolder holder, int position) {
        // Only the name is shown; no other History field reaches the row.
        holder.name.setText(item.name);
    }
}
