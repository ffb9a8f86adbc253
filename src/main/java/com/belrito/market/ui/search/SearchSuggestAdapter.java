// Placeholder: filled by the Search issue.
package com.belrito.market.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;

/**
 * The suggested search words, one row each.
 */
public class SearchSuggestAdapter extends BaseListAdapter<String, RecyclerView.ViewHolder> {

    @Override
    protected int getLayoutId(int viewType) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return null;
    }

    @Override
    protected void bindViewHolder(String item, RecyclerView.ViewHolder holder, int position) {
    }
}
