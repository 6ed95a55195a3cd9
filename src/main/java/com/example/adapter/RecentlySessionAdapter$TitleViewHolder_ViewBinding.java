/*
 * Binds the divider, server name, status icon and status text of a section header to a
 * RecentlySessionAdapter.TitleViewHolder, and releases them on unbind.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RecentlySessionAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private RecentlySessionAdapter.TitleViewHolder target;

  @UiThread
  public RecentlySessionAdapter$TitleViewHolder_ViewBinding(RecentlySessionAdapter.TitleViewHolder target, View source) {
    this.target = target;

    // vDivideBar is fetched as a plain View with no type check, unlike the other three fields.
    target.vDivideBar = Utils.findRequiredView(source, R.id.vDivideBar, "field 'vDivideBar'");
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
    target.ivServerStatus = Utils.findRequiredViewAsType(source, R.id.ivServerStatus, "field 'ivServerStatus'", ImageView.class);
    target.tvServerStatus = Utils.findRequiredViewAsType(source, R.id.tvServerStatus, "field 'tvServerStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlySessionAdapter.TitleViewHolder target = this.target;
    // Throws if bindings were already cleared; target is nulled first so a repeated call is caught
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDivideBar = null;
    target.tvServerName = null;
    target.ivServerStatus = null;
    target.tvServerStatus = null;
  }
}
