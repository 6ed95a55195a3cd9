/*
 * Connects a RosterSelectionAdapter.ViewHolder to the views of one contact row. The constructor
 * fills the holder's avatar, name and checkbox fields from the row view by ID, and unbind sets
 * them back to null.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RosterSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RosterSelectionAdapter.ViewHolder target;

  @UiThread
  public RosterSelectionAdapter$ViewHolder_ViewBinding(RosterSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the ID is absent from the row
    // or the view is not of the given type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.cbSelection = Utils.findRequiredViewAsType(source, R.id.cbSelection, "field 'cbSelection'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RosterSelectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.cbSelection = null;
  }
}
