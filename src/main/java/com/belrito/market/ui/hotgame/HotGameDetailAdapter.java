/*
 * Fills a hot-game detail list through BaseListAdapter's hooks, reusing HotGameAdapter.bindApp and
 * loadImage for each row. setDetail must run before rows are bound, because getItemType reads its
 * detailType and getHeaderId its isGroup. The sticky-header decoration asks getHeaderId for each
 * position and shows one header per run of equal ids, bound from that position's group name. The
 * divider decoration asks shouldHideDivider for each row.
 */
package com.belrito.market.ui.hotgame;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.App;
import com.belrito.market.bean.HotGameDetail;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * The apps of a hot-game detail, in groups with sticky headers when the detail says so; it also
 * tells the divider which rows go without one. Detail type 2 shows each app as a card with its
 * wide picture, the others as plain app rows; an app that carries ads is an ad row.
 */
public class HotGameDetailAdapter extends BaseListAdapter<App, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>,
        HorizontalDividerItemDecoration.VisibilityProvider {

    /**
     * Ad and plain rows share hot_game_app_item, where bindApp chooses between the ad slot and the
     * app.
     */
    static final int TYPE_APP = 1;
    static final int TYPE_CARD = 2;
    static final int TYPE_AD = 3;

    private HotGameDetail detail;

    /**
     * The detail whose type and groups decide the rows; a failed page (null) keeps the last one.
     */
    public void setDetail(HotGameDetail detail) {
        if (detail != null) this.detail = detail;
    }

    @Override
    protected int getItemType(App item) {
        // Ads win over the detail type, so an ad item in a card detail still uses the app layout.
        if (item.ads != null && item.ads.size() > 0) return TYPE_AD;
        // Before any setDetail every row is a plain app row.
        return detail != null && detail.detailType == 2 ? TYPE_CARD : TYPE_APP;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_CARD ? R.layout.hot_game_detail_card_item : R.layout.hot_game_app_item;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        // An empty holder; each bind finds its views from itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void bindViewHolder(App item, RecyclerView.ViewHolder holder, int position) {
        // The row's tap goes to the list's item click listener.
        HotGameAdapter.bindApp(holder.itemView.getContext(), holder.itemView, item, false);
        if (holder.getItemViewType() == TYPE_CARD) {
            // A missing backgroundImg passes a null url to loadImage.
            String picture = item.backgroundImg != null ? item.backgroundImg.image : null;
            HotGameAdapter.loadImage(holder.itemView.getContext(), picture,
                    (ImageView) holder.itemView.findViewById(R.id.item_banner), R.drawable.place_holder_large);
        }
    }

    /**
     * In a grouped detail, the position of the first app of the app's group (a run of apps with
     * the same group name); -1 (no header) otherwise and for the header and footer rows.
     */
    @Override
    public long getHeaderId(int position) {
        App app = getItem(position);
        if (detail == null || !detail.isGroup || app == null) return -1;
        // Turns the adapter position into a dataList index by leaving out the header rows.
        int index = position - getHeaderCount();
        // Walks back while the previous app has the same group name; example: groups A, A, B at
        // indexes 0 to 2 give ids 0, 0 and 2, so the first two share one header. TextUtils.equals
        // treats two nulls as equal.
        while (index > 0 && TextUtils.equals(dataList.get(index - 1).groupName, app.groupName)) {
            index--;
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // attachToRoot false returns the view unattached for the decoration to place.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_game_group_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The group name of any app in the run is the run's name, so the position's own app gives
        // it.
        App app = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(app != null ? app.groupName : null);
    }

    /** Only the apps' rows are set apart by the divider. */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return getItem(position) == null;
    }
}
