/*
 * Connects a RosterSelectionAdapter.TitleViewHolder to the views of its section header row. The
 * constructor looks up the divider bar and the title text by ID and stores them in the holder's
 * fields, and unbind clears them again.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RosterSelectionAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private RosterSelectionAdapter.TitleViewHolder target;

  @UiThread
  public RosterSelectionAdapter$TitleViewHolder_ViewBinding(RosterSelectionAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.llDivideBar = Utils.findRequiredViewAsType(source, R.id.llDivideBar, "field 'llDivideBar'", LinearLayout.class);
    target.tvRecentlySessionItemTitle = Utils.findRequiredViewAsType(source, R.id.tvRecentlySessionItemTitle, "field 'tvRecentlySessionItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RosterSelectionAdapter.TitleViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDivideBar = null;
    target.tvRecentlySessionItemTitle = null;
  }
}
