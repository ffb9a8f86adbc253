/*
 * Fills and clears the four view arrays of RankingAppFragment.HeaderViewHolder. The constructor
 * finds each required view by id in the header view and groups them so that indexes 0, 1 and 2
 * mean first, second and third place in every array. unbind drops all four arrays, and a second
 * call throws.
 */
package com.belrito.market.ui.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

public class RankingAppFragment$HeaderViewHolder_ViewBinding<T extends RankingAppFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RankingAppFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The order inside each arrayOf sets the index: top1 goes to 0, top2 to 1 and top3 to 2. That
    // lets bindTopThree's loop over i pair the icon, flag, title and install button of the same
    // place.
    target.icons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.iv_top1, "field 'icons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_top2, "field 'icons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_top3, "field 'icons'", ImageView.class));
    target.flags = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.iv_flag_top1, "field 'flags'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_flag_top2, "field 'flags'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_flag_top3, "field 'flags'", ImageView.class));
    target.titles = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_top1, "field 'titles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_top2, "field 'titles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_top3, "field 'titles'", TextView.class));
    target.installs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_install_top1, "field 'installs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_install_top2, "field 'installs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_install_top3, "field 'installs'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icons = null;
    target.flags = null;
    target.titles = null;
    target.installs = null;

    this.target = null;
  }
}
