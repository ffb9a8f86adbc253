/*
 * Fills and clears the view fields of a NotificationFragment.VH. The constructor looks up each
 * required view by id in the row view and casts it to its field's type, and unbind nulls those
 * fields and may run only once.
 */
package com.belrito.market.ui.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrito.market.R;

public class NotificationFragment$VH_ViewBinding<T extends NotificationFragment.VH> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationFragment$VH_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, when the id is missing from the layout or
    // the view has a different type.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.messageIcon = Utils.findRequiredViewAsType(source, R.id.iv_message_icon, "field 'messageIcon'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'dateTime'", TextView.class);
    target.actionTips = Utils.findRequiredViewAsType(source, R.id.tv_action_tips, "field 'actionTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.messageIcon = null;
    target.content = null;
    target.dateTime = null;
    target.actionTips = null;

    this.target = null;
  }
}
