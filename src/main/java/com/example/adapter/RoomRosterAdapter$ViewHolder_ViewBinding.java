/*
 * Binds a RoomRosterAdapter.ViewHolder to one member row. The constructor finds the avatar, the
 * name and the delete button by id and assigns them to the holder, failing if any is missing.
 * unbind nulls those fields again.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RoomRosterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoomRosterAdapter.ViewHolder target;

  @UiThread
  public RoomRosterAdapter$ViewHolder_ViewBinding(RoomRosterAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ibDeleteRooster = Utils.findRequiredViewAsType(source, R.id.ibDeleteRooster, "field 'ibDeleteRooster'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRosterAdapter.ViewHolder target = this.target;
    // Only the first unbind succeeds, because target is nulled right after this check and any
    // later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.ibDeleteRooster = null;
  }
}
