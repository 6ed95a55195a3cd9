/*
 * Binds RoomActivity's four @BindView fields to views found by ID in the given source view, with
 * each lookup checked to have the stated type. unbind sets those fields back to null and drops the
 * reference to the activity.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

public class RoomActivity_ViewBinding implements Unbinder {
  private RoomActivity target;

  @UiThread
  public RoomActivity_ViewBinding(RoomActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an ID is absent or has another type, and it names the
    // field in the error message.
    target.phsmRoomListView = Utils.findRequiredViewAsType(source, R.id.phsmRoomListView, "field 'phsmRoomListView'", PinnedHeaderSwipeMenuListView.class);
    target.llv = Utils.findRequiredViewAsType(source, R.id.llv, "field 'llv'", LetterListView.class);
    target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
    target.llCreateRoomTemp = Utils.findRequiredViewAsType(source, R.id.llCreateRoomTemp, "field 'llCreateRoomTemp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomActivity target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phsmRoomListView = null;
    target.llv = null;
    target.tvEmptyList = null;
    target.llCreateRoomTemp = null;
  }
}
