/*
 * Holds a RankingAdapter.ViewHolder as target and fills its eight view fields from the row's root
 * view when constructed. Both the app part of the row and the ad container are found in the same
 * root. unbind nulls every field and then the target, and the null target is how a repeated unbind
 * is detected.
 */
package com.belrito.market.ui.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

/**
 * Binds a ranking row: the app layout with its views and the ad layout. Every id is required.
 */
public class RankingAdapter$ViewHolder_ViewBinding<T extends RankingAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RankingAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The item layout and the ad layout are separate containers in one row view. Because both are
    // looked up here, the row layout must carry both ids.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    // Icon, rank number, title, downloads, star and install are all inside the same root, so each
    // must exist in the row layout or construction fails.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.rankingNumber = Utils.findRequiredViewAsType(source, R.id.tv_ranking_number, "field 'rankingNumber'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.downloads = Utils.findRequiredViewAsType(source, R.id.tv_downloads, "field 'downloads'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'star'", TextView.class);
    target.install = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'install'", TextView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, because the last line of this method sets it to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The holder's fields are nulled one by one, so after unbind, any use of a field by the holder
    // meets null.
    target.itemLayout = null;
    target.icon = null;
    target.rankingNumber = null;
    target.title = null;
    target.downloads = null;
    target.star = null;
    target.install = null;
    target.adLayout = null;

    this.target = null;
  }
}
