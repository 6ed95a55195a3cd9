/*
 * Looks up the view with id lvRoomRosters in source and assigns it to the activity's field,
 * failing if it is missing or is not a ListView. unbind clears that field and throws if it is
 * called a second time.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class SelectionAtRosterActivity_ViewBinding implements Unbinder {
  private SelectionAtRosterActivity target;

  @UiThread
  public SelectionAtRosterActivity_ViewBinding(SelectionAtRosterActivity target, View source) {
    this.target = target;

    target.lvRoomRosters = Utils.findRequiredViewAsType(source, R.id.lvRoomRosters, "field 'lvRoomRosters'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionAtRosterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRoomRosters = null;
  }
}
