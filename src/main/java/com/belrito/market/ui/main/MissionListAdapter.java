// Placeholder: filled by the Earn issue.
package com.belrito.market.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.bean.MissionSummary;

/**
 * The Earn tab's rows: one per offer, with its tasks. It also tells the divider which rows have
 * none.
 */
public class MissionListAdapter extends BaseListAdapter<MissionSummary, RecyclerView.ViewHolder>
        implements com.e.a.c_2.VisibilityProvider {

    @Override
    protected int getLayoutId(int viewType) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return null;
    }

    @Override
    protected void bindViewHolder(MissionSummary item, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }
}
