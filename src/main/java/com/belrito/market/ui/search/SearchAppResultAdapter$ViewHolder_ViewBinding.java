/*
 * Connects a search-result row's six views to its ViewHolder fields, looking each up by id and
 * type. unbind nulls those fields and the target, so the holder no longer refers to the views, and
 * a second unbind throws IllegalStateException.
 */
package com.belrito.market.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

public class SearchAppResultAdapter$ViewHolder_ViewBinding<T extends SearchAppResultAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchAppResultAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or the view has another type. The quoted
    // field name is put into that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'size'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'star'", TextView.class);
    target.downloads = Utils.findRequiredViewAsType(source, R.id.tv_downloads, "field 'downloads'", TextView.class);
    target.install = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'install'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target last is what makes a repeated unbind reach this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.size = null;
    target.star = null;
    target.downloads = null;
    target.install = null;

    this.target = null;
  }
}
