/*
 * Butter Knife binding for the share tile's view holder. The constructor looks up the views in the
 * item view and writes them into the holder's fields, and unbind clears them again. target is the
 * only state: it is set from construction until the first unbind.
 */
package com.belrito.market.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

/**
 * Looks up the share tile's icon and title in the item view. A missing id or a wrong view type
 * fails here, with the field name in the message. unbind nulls every field and throws if called
 * twice.
 */
public class ShareBussiness$ShareAdapter$ShareViewHolder_ViewBinding<T extends ShareBussiness.ShareAdapter.ShareViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShareBussiness$ShareAdapter$ShareViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is done against source, the holder's item view, not against the activity's
    // layout.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target can only mean unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;

    // target is cleared last, so a second call reaches the check above and throws.
    this.target = null;
  }
}
