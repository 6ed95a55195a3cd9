/*
 * Resolves the single tvServerName TextView of ForwardServerAdapter.ViewHolder from the row view
 * on the UI thread, throwing through ButterKnife's Utils if the id is absent or not a TextView,
 * and clears it again on unbind.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ForwardServerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ForwardServerAdapter.ViewHolder target;

  @UiThread
  public ForwardServerAdapter$ViewHolder_ViewBinding(ForwardServerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardServerAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerName = null;
  }
}
