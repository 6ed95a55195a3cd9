/*
 * Binds ServerNameActivity's edit field and hint view from the layout into its fields; unbind
 * clears them, and a second unbind throws IllegalStateException because target is already null.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ServerNameActivity_ViewBinding implements Unbinder {
  private ServerNameActivity target;

  @UiThread
  public ServerNameActivity_ViewBinding(ServerNameActivity target, View source) {
    this.target = target;

    target.etServerName = Utils.findRequiredViewAsType(source, R.id.etServerName, "field 'etServerName'", EditText.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerNameActivity target = this.target;
    // A repeated unbind fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etServerName = null;
    target.tvHint = null;
  }
}
