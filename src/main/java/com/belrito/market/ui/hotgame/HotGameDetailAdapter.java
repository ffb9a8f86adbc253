// Placeholder: filled by the Featured issue.
package com.belrito.market.ui.hotgame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.bean.App;
import com.belrito.market.bean.HotGameDetail;
import com.e.a.c_2;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * The apps of a hot-game detail, in groups with sticky headers when the detail says so; it also
 * tells the divider which rows go without one.
 */
public class HotGameDetailAdapter extends BaseListAdapter<App, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, c_2.VisibilityProvider {

    /**
     * The detail whose type and groups decide the rows.
     */
    public void setDetail(HotGameDetail detail) {
    }

    @Override
    protected int getLayoutId(int viewType) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return null;
    }

    @Override
    protected void bindViewHolder(App item, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public long getHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }
}
