// Placeholder: filled by the Featured issue.
package com.belrito.commonlib.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with a header and a footer view and an item click
 * listener. Subclasses give each view type's layout, make its holder and bind an item to it.
 */
public abstract class BaseListAdapter<T extends Serializable, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Called with the clicked or long-clicked row's view and item. */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);

        void onItemLongClick(View view, T item);
    }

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
        dataList = data;
        notifyDataSetChanged();
    }

    public void addItems(T[] items) {
        Collections.addAll(dataList, items);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    public void addHeaderView(View view) {
        headerView = view;
        showHeader = true;
    }

    public void addFooterView(View view) {
        footerView = view;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createHolder(view, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(dataList.get(position), (VH) holder, position);
    }
}
