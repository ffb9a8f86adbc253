/*
 * Fills and clears the three view fields of HotGameDetailActivity. The constructor finds each view
 * by id inside source and casts it to the field's type, failing if a view is missing or of the
 * wrong type. unbind nulls the same fields and the stored target.
 */
package com.belrito.market.ui.hotgame;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

public class HotGameDetailActivity_ViewBinding<T extends HotGameDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HotGameDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mContainer = null;
        target.mCollapsingToolbarLayout = null;

        // Clearing target makes any later unbind call hit the check above.
        this.target = null;
    }
}
