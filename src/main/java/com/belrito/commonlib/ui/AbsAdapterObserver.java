package com.belrito.commonlib.ui;

import android.support.v7.widget.RecyclerView;

// Forwards every range notification to the no-argument change callback a().
public abstract class AbsAdapterObserver extends RecyclerView.c_2 {

    /**
     * Every override ignores its position arguments, so a subclass handles inserts, removals,
     * moves and payload changes alike through the single a().
     */
    @Override
    public void a(int positionStart, int itemCount) {
        a();
    }

    @Override
    public void b(int positionStart, int itemCount) {
        a();
    }

    @Override
    public void c(int positionStart, int itemCount) {
        a();
    }

    @Override
    public void a(int positionStart, int itemCount, Object payload) {
        a();
    }

    @Override
    public void a(int fromPosition, int toPosition, int itemCount) {
        a();
    }
}
