/*
 * Assigns the fragment's three @BindView fields from the inflated view and clears them again on
 * unbind. Each lookup throws if the id is missing or the view has the wrong type, and unbind may
 * run only once.
 */
package com.example.mvp.view.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

public class RecentlySessionFragment_ViewBinding implements Unbinder {
  private RecentlySessionFragment target;

  @UiThread
  public RecentlySessionFragment_ViewBinding(RecentlySessionFragment target, View source) {
    this.target = target;

    // The string names the field, so the failure message says which binding could not be found.
    target.phsmRecentlySessionListView = Utils.findRequiredViewAsType(source, R.id.phsmRecentlySessionListView, "field 'phsmRecentlySessionListView'", PinnedHeaderSwipeMenuListView.class);
    target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
    target.llv = Utils.findRequiredViewAsType(source, R.id.llv, "field 'llv'", LetterListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlySessionFragment target = this.target;
    // A second unbind fails here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so the instance counts as unbound even if a later line
    // throws.
    this.target = null;

    target.phsmRecentlySessionListView = null;
    target.tvEmptyList = null;
    target.llv = null;
  }
}
