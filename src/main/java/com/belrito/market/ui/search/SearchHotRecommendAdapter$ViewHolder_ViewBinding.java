/*
 * Connects a hot-recommendation row's nine views to its ViewHolder fields by id and type,
 * including both the normal item container and the ad container. unbind nulls every field and the
 * target, and a second call throws IllegalStateException.
 */
package com.belrito.market.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

public class SearchHotRecommendAdapter$ViewHolder_ViewBinding<T extends SearchHotRecommendAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchHotRecommendAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with its quoted field name if the id is missing from the row layout or the
    // view is of another type. The one row layout must therefore hold both containers for either
    // kind of row.
    target.rankingNumber = Utils.findRequiredViewAsType(source, R.id.tv_ranking_number, "field 'rankingNumber'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.sizes = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'sizes'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'star'", TextView.class);
    target.downloads = Utils.findRequiredViewAsType(source, R.id.tv_downloads, "field 'downloads'", TextView.class);
    target.install = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'install'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankingNumber = null;
    target.icon = null;
    target.title = null;
    target.sizes = null;
    target.star = null;
    target.downloads = null;
    target.install = null;
    target.itemLayout = null;
    target.adLayout = null;

    // Dropping the target last makes any later unbind hit the check above.
    this.target = null;
  }
}
