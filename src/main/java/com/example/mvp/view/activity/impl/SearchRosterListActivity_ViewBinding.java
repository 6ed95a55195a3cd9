/*
 * Fills SearchRosterListActivity's list field with the required ListView from the source view, and
 * unbind nulls that field and drops the reference to the activity; a second unbind throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class SearchRosterListActivity_ViewBinding implements Unbinder {
  private SearchRosterListActivity target;

  @UiThread
  public SearchRosterListActivity_ViewBinding(SearchRosterListActivity target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRosterListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.list = null;
  }
}
