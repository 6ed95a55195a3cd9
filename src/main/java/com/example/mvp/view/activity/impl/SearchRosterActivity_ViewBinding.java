/*
 * Assigns SearchRosterActivity's edit field and swipe list from the inflated layout, throwing if
 * either id is missing or has another type. unbind nulls both fields and throws if it runs a
 * second time. No click listeners are bound here; the activity sets its own in code.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuListView;

public class SearchRosterActivity_ViewBinding implements Unbinder {
  private SearchRosterActivity target;

  @UiThread
  public SearchRosterActivity_ViewBinding(SearchRosterActivity target, View source) {
    this.target = target;

    target.etServerName = Utils.findRequiredViewAsType(source, R.id.etServerName, "field 'etServerName'", EditText.class);
    target.auditList = Utils.findRequiredViewAsType(source, R.id.auditList, "field 'auditList'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRosterActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etServerName = null;
    target.auditList = null;
  }
}
