/*
 * Binds a MissionItemViewHolder's seven view fields from a row view and clears them on unbind, in
 * the form ButterKnife's generated bindings use. The constructor finds each id in source and casts
 * it, failing at once if one is missing or of another type; the quoted strings name the field in
 * that error. unbind may run only once per binding.
 */
package com.belrito.market.ui.main;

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
 * ButterKnife binding of a task row: its texts, icon, action area and the layout the task draws
 * its state into. Every id is required.
 */
public class MissionDetailAdapter$MissionItemViewHolder_ViewBinding<T extends MissionDetailAdapter.MissionItemViewHolder> implements Unbinder {
  /**
   * Held until unbind, which uses its null as the already-cleared mark.
   */
  protected T target;

  @UiThread
  public MissionDetailAdapter$MissionItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.mission_item_title, "field 'title'", TextView.class);
    target.intro = Utils.findRequiredViewAsType(source, R.id.mission_item_intro, "field 'intro'", TextView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.mission_item_credit, "field 'credit'", TextView.class);
    target.step = Utils.findRequiredViewAsType(source, R.id.mission_item_step, "field 'step'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.mission_item_icon, "field 'icon'", ImageView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", ViewGroup.class);
    target.missionLayout = Utils.findRequiredViewAsType(source, R.id.mission_item_layout, "field 'missionLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so each binding must be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.intro = null;
    target.credit = null;
    target.step = null;
    target.icon = null;
    target.actionLayout = null;
    target.missionLayout = null;

    // Dropping the reference releases the holder and marks the binding cleared.
    this.target = null;
  }
}
