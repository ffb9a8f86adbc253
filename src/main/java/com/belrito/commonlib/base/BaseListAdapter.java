/*
 * RecyclerView adapter base that maps adapter positions to a list of items, with an optional
 * header row before them and an optional footer row after them. getItemCount, getItemViewType,
 * getItem and onBindViewHolder all use getHeaderCount to turn a position into a list index. The
 * header shows only when a view is set and showHeader is true; the footer only when a view is set
 * and load more is enabled. Header and footer rows are empty FrameLayouts that receive their view
 * each time they are bound. Item rows are made by the subclass and report clicks through the
 * listener.
 */
package com.belrito.commonlib.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with a header and a footer view and an item click
 * listener. Subclasses give each view type's layout, make its holder and bind an item to it.
 * Adapter positions count the header row first (when shown), then the items, then the footer row
 * (when shown).
 */
public abstract class BaseListAdapter<T extends Serializable, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the header row; subclasses' own types must differ from these two. */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;

    /** View type of the footer row. */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /** Called with the clicked or long-clicked row's view and item. */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);

        void onItemLongClick(View view, T item);
    }

    /**
     * Protected so subclasses can read the items directly. setData replaces this list object
     * rather than copying into it.
     */
    protected List<T> dataList = new ArrayList<>();

    private View headerView;

    private boolean showHeader;

    private View footerView;

    private boolean loadMoreEnabled;

    private OnItemClickListener<T> onItemClickListener;

    /** The layout inflated for a row of the given view type. */
    protected abstract int getLayoutId(int viewType);

    /** Makes the holder of a row of the given view type, over its inflated layout. */
    protected abstract VH createHolder(View view, int viewType);

    /** Shows an item in its row's holder; position is the adapter position. */
    protected abstract void bindViewHolder(T item, VH holder, int position);

    /** The view type of an item's row. */
    protected int getItemType(T item) {
        return 0;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> data) {
        // The adapter keeps the caller's list object itself, so later changes the caller makes to
        // it show after the next notify.
        dataList = data;
        notifyDataSetChanged();
    }

    public void addItems(T[] items) {
        // Appends to the current list, which is the very list last passed to setData when setData
        // has been called.
        Collections.addAll(dataList, items);
        notifyDataSetChanged();
    }

    /** True when the list has no items; the header and footer rows do not count. */
    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /** Sets the header row's view; it is shown once setShowHeader(true) is called. */
    public void setHeaderView(View view) {
        // None of the header and footer setters call notify, so a row appears or goes away only
        // after the caller notifies the adapter.
        headerView = view;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    /** Sets the header row's view and shows it. */
    public void addHeaderView(View view) {
        headerView = view;
        showHeader = true;
    }

    /** True when the header row is part of the list. */
    public boolean hasHeader() {
        return headerView != null && showHeader;
    }

    /** Sets the footer row's view; it is shown while load more is enabled. */
    public void addFooterView(View view) {
        footerView = view;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** True when the footer row is part of the list. */
    public boolean hasFooter() {
        return footerView != null && loadMoreEnabled;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    /** The number of rows before the first item: 1 with the header shown, else 0. */
    public int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    /** The item at an adapter position, or null at the header or footer row. */
    public T getItem(int position) {
        // Example with the header shown, three items and the footer shown: getItemCount is 5.
        // Position 0 is the header, and positions 1 to 3 map to indexes 0 to 2. Position 4 maps to
        // index 3, past the list, so it returns null. A position of -1 also returns null.
        int index = position - getHeaderCount();
        return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked before the footer, so with both shown and no items, position 0 is
        // the header and position 1 is the footer.
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Any other position is an item. The subclass's view types must differ from the two
        // reserved values, or the row would be treated as a header or footer.
        return getItemType(dataList.get(position - getHeaderCount()));
    }

    @Override
    public int getItemCount() {
        // Example: header shown, 3 items and no footer give 1 + 3 + 0 = 4 rows.
        return getHeaderCount() + dataList.size() + (hasFooter() ? 1 : 0);
    }

    /**
     * The header and footer rows are frames that take their view when bound, so a header or footer
     * set later, or moved, still shows. Item rows report clicks to the listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // The frame fills the list's width and wraps its height, so the view put into it sets
            // the row height.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final VH holder = createHolder(view, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so rows that moved after binding still
                // report the right item. While a layout is pending the position is -1, getItem
                // returns null and the click is ignored.
                T item = getItem(holder.getAdapterPosition());
                if (onItemClickListener != null && item != null) {
                    onItemClickListener.onItemClick(v, item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                T item = getItem(holder.getAdapterPosition());
                if (onItemClickListener != null && item != null) {
                    onItemClickListener.onItemLongClick(v, item);
                    // The long click is consumed only when the listener handled it; returning
                    // false otherwise tells the system it went unhandled.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type separates header and footer rows from item rows, matching
        // what onCreateViewHolder made.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            putInFrame((FrameLayout) holder.itemView, viewType == TYPE_HEADER ? headerView : footerView);
            return;
        }
        // The cast holds because every item row holder comes from createHolder.
        bindViewHolder(dataList.get(position - getHeaderCount()), (VH) holder, position);
    }

    /** Moves the view into the row's frame unless it is there already. */
    private static void putInFrame(FrameLayout frame, View view) {
        // A null view leaves the frame as it was. A view already in this frame is left alone, so
        // rebinding does not add it again.
        if (view == null || view.getParent() == frame) {
            return;
        }
        frame.removeAllViews();
        // A view can have only one parent, so it is taken out of any other frame or group first;
        // otherwise addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view);
    }
}
