// Placeholder: filled by the Featured issue.
package com.belrito.market.ui.hotgame;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.ShowCountItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured and hot-game rows, by showType: app groups, tag rows, topics and banners.
 */
public class HotGameAdapter extends BaseListAdapter<HotGame, RecyclerView.ViewHolder> {

    public HotGameAdapter(ArrayList<HotGame> data) {
    }

    /**
     * The rows' shown-position counts, or null.
     */
    public List<ShowCountItem> getShowCountItems() {
        return null;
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
    protected void bindViewHolder(HotGame item, RecyclerView.ViewHolder holder, int position) {
    }
}
