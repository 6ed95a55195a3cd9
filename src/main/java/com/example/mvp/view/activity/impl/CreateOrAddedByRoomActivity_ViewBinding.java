/*
 * Binds the views of CreateOrAddedByRoomActivity from a source view and releases them. The
 * constructor looks up each required view by id with its expected type and stores it in the
 * activity's @BindView fields. This binding adds no listeners, and unbind only clears those
 * fields.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

public class CreateOrAddedByRoomActivity_ViewBinding implements Unbinder {
  private CreateOrAddedByRoomActivity target;

  @UiThread
  public CreateOrAddedByRoomActivity_ViewBinding(CreateOrAddedByRoomActivity target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the view is missing or has another type.
    target.etRoomName = Utils.findRequiredViewAsType(source, R.id.etRoomName, "field 'etRoomName'", EditText.class);
    target.phsmRosterListView = Utils.findRequiredViewAsType(source, R.id.phsmRosterListView, "field 'phsmRosterListView'", PinnedHeaderSwipeMenuListView.class);
    target.llv = Utils.findRequiredViewAsType(source, R.id.llv, "field 'llv'", LetterListView.class);
    target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
    target.ivInputCancel = Utils.findRequiredViewAsType(source, R.id.ivInputCancel, "field 'ivInputCancel'", ImageView.class);
    target.llCreateRoom = Utils.findRequiredViewAsType(source, R.id.llCreateRoom, "field 'llCreateRoom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrAddedByRoomActivity target = this.target;
    // Unbinding twice throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRoomName = null;
    target.phsmRosterListView = null;
    target.llv = null;
    target.tvEmptyList = null;
    target.ivInputCancel = null;
    target.llCreateRoom = null;
  }
}
