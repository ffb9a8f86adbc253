// Placeholder: filled by the Search issue.
package com.belrito.market.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.bean.History;

/**
 * The earlier searches, newest first, one row each.
 */
public class SearchHistoryAdapter extends BaseListAdapter<History, RecyclerView.ViewHolder> {

    @Override
    protected int getLayoutId(int viewType) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return null;
    }

    @Override
    protected void bindViewHolder(History item, RecyclerView.ViewHolder holder, int position) {
    }
}
