/*
 * Binds the room-info screen's views onto a RoomInfoActivity and releases them again. The
 * constructor looks up each required view in the inflated source and assigns it to the activity's
 * field. It also wires the delete and clear-history views to the activity's onClick through
 * debouncing listeners. unbind reverses this by nulling the fields and detaching those listeners.
 * It may run only once per binding.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.AbsListView.WrapContentGridView;

public class RoomInfoActivity_ViewBinding implements Unbinder {
  private RoomInfoActivity target;

  /**
   * Kept here so unbind can detach the click listener, since the activity's own field is nulled
   * separately.
   */
  private View btnDeleteRosterView;

  private View llClearHistoryChatsView;

  @UiThread
  public RoomInfoActivity_ViewBinding(final RoomInfoActivity target, View source) {
    this.target = target;

    View view;
    target.gvRoomRoster = Utils.findRequiredViewAsType(source, R.id.gvRoomRoster, "field 'gvRoomRoster'", WrapContentGridView.class);
    target.tvEmptyGrid = Utils.findRequiredViewAsType(source, R.id.tvEmptyGrid, "field 'tvEmptyGrid'", TextView.class);
    target.switchRemind = Utils.findRequiredViewAsType(source, R.id.switchRemind, "field 'switchRemind'", Switch.class);
    // findRequiredView throws if the id is absent, and the message includes this text naming the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.btnDeleteRoster, "field 'btnDeleteRoster' and method 'onClick'");
    target.btnDeleteRoster = Utils.castView(view, R.id.btnDeleteRoster, "field 'btnDeleteRoster'", Button.class);
    btnDeleteRosterView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has finished
    // dispatching, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llClearHistoryChats, "field 'llClearHistoryChats' and method 'onClick'");
    target.llClearHistoryChats = Utils.castView(view, R.id.llClearHistoryChats, "field 'llClearHistoryChats'", LinearLayout.class);
    llClearHistoryChatsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider views are bound as plain View, with no type check.
    target.vClearDivideLine = Utils.findRequiredView(source, R.id.vClearDivideLine, "field 'vClearDivideLine'");
    target.vClearDivideBar = Utils.findRequiredView(source, R.id.vClearDivideBar, "field 'vClearDivideBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomInfoActivity target = this.target;
    // A second unbind fails here instead of touching an activity that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvRoomRoster = null;
    target.tvEmptyGrid = null;
    target.switchRemind = null;
    target.btnDeleteRoster = null;
    target.llClearHistoryChats = null;
    target.vClearDivideLine = null;
    target.vClearDivideBar = null;

    // Detaching the listeners drops each anonymous listener's reference to the activity.
    btnDeleteRosterView.setOnClickListener(null);
    btnDeleteRosterView = null;
    llClearHistoryChatsView.setOnClickListener(null);
    llClearHistoryChatsView = null;
  }
}
