package com.belrito.commonlib.ui;

import android.support.v7.widget.RecyclerView;

// Forwards every range notification to the no-argument change callback onChanged().
public abstract class AbsAdapterObserver extends RecyclerView.AdapterDataObserver {

    /**
     * Every override ignores its position arguments, so a subclass handles inserts, removals,
     * moves and payload changes alike through the single onChanged().
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }
}
