/*
 * Binds the four @BindView fields of DeveloperActivity by looking each one up by id with its
 * expected type, and clears them again in unbind.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class DeveloperActivity_ViewBinding implements Unbinder {
  private DeveloperActivity target;

  @UiThread
  public DeveloperActivity_ViewBinding(DeveloperActivity target, View source) {
    this.target = target;

    target.mtuControl = Utils.findRequiredViewAsType(source, R.id.mtuControl, "field 'mtuControl'", Switch.class);
    target.mtuForce = Utils.findRequiredViewAsType(source, R.id.mtuForce, "field 'mtuForce'", Switch.class);
    target.switchRoomOffLineMessage = Utils.findRequiredViewAsType(source, R.id.switchRoomOffLineMessage, "field 'switchRoomOffLineMessage'", Switch.class);
    target.rlMtuForce = Utils.findRequiredViewAsType(source, R.id.rlMtuForce, "field 'rlMtuForce'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeveloperActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtuControl = null;
    target.mtuForce = null;
    target.switchRoomOffLineMessage = null;
    target.rlMtuForce = null;
  }
}
