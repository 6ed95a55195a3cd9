/*
 * Wires the one title TextView of a RoomAdapter.TitleViewHolder: the constructor finds it by id in
 * the given item view and stores it on the holder, and unbind later nulls that field and the held
 * target. A second unbind call therefore throws.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RoomAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private RoomAdapter.TitleViewHolder target;

  @UiThread
  public RoomAdapter$TitleViewHolder_ViewBinding(RoomAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvRecentlySessionItemTitle = Utils.findRequiredViewAsType(source, R.id.tvRecentlySessionItemTitle, "field 'tvRecentlySessionItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecentlySessionItemTitle = null;
  }
}
