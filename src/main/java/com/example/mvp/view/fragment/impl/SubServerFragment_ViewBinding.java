/*
 * Assigns the sub-server fragment's list view and empty-state text from its inflated layout; a
 * missing id or a view of the wrong type throws during the lookup.
 */
package com.example.mvp.view.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

public class SubServerFragment_ViewBinding implements Unbinder {
  private SubServerFragment target;

  @UiThread
  public SubServerFragment_ViewBinding(SubServerFragment target, View source) {
    this.target = target;

    target.phsmSubServerListView = Utils.findRequiredViewAsType(source, R.id.phsmSubServerListView, "field 'phsmSubServerListView'", PinnedHeaderSwipeMenuListView.class);
    target.tvNoneAddedServer = Utils.findRequiredViewAsType(source, R.id.tvNoneAddedServer, "field 'tvNoneAddedServer'", TextView.class);
  }

  /**
   * Clears target first, so a second call throws IllegalStateException; then nulls both fragment
   * fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    SubServerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phsmSubServerListView = null;
    target.tvNoneAddedServer = null;
  }
}
