/*
 * Binds each suggested word straight into a one-TextView row inflated from search_suggest_item.
 * BaseListAdapter calls the overrides in turn to inflate, wrap and fill each row.
 */
package com.belrito.market.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;

/**
 * The suggested search words, one row each.
 */
public class SearchSuggestAdapter extends BaseListAdapter<String, SearchSuggestAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            // search_suggest_item must contain tv_name, since every bind writes to it.
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.search_suggest_item;
    }

    @Override
    protected ViewHolder createHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(String item, ViewHolder holder, int position) {
        // The string is shown exactly as it is in the list.
        holder.name.setText(item);
    }
}
