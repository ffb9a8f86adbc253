/*
 * Keeps the activity as target and, in the constructor, fills its three view fields from the given
 * root view. unbind nulls those fields and then drops the target. The order matters: a null target
 * is the only sign that unbinding has already happened.
 */
package com.belrito.market.ui.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

/**
 * Binds the toolbar, the tabs and the pager of NotificationActivity. unbind clears them and throws
 * if called a second time.
 */
public class NotificationActivity_ViewBinding<T extends NotificationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type. The quoted field
    // name only labels the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity stop holding views that belong to a torn-down layout.
    target.mToolbar = null;
    target.mTab = null;
    target.mViewPager = null;

    // Clearing the target last is what sends a second unbind call into the throw above.
    this.target = null;
  }
}
