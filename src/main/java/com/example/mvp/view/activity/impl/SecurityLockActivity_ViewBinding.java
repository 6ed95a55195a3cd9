/*
 * Binds SecurityLockActivity's views from the source view and routes clicks on the switch, the
 * change-password row and the delay row to its onClick. Each clickable view is found once, cast
 * into its typed field and also kept in a private field here so unbind can detach its listener.
 * The text views are looked up by type and the two separators as plain views. unbind nulls every
 * bound field and clears all three click listeners, and a second call throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class SecurityLockActivity_ViewBinding implements Unbinder {
  private SecurityLockActivity target;

  /**
   * These three references exist only so unbind can remove the click listeners after the
   * activity's fields are cleared.
   */
  private View switchView;

  private View updatePasswordView;

  private View delayTimeView;

  @UiThread
  public SecurityLockActivity_ViewBinding(final SecurityLockActivity target, View source) {
    this.target = target;

    View view;
    target.tvSecurityLock = Utils.findRequiredViewAsType(source, R.id.tvSecurityLock, "field 'tvSecurityLock'", TextView.class);
    // Looked up as a plain View first so one reference can both fill the typed field and take the
    // click listener.
    view = Utils.findRequiredView(source, R.id.securityLockSwitch, "field 'securityLockSwitch' and method 'onClick'");
    target.securityLockSwitch = Utils.castView(view, R.id.securityLockSwitch, "field 'securityLockSwitch'", Switch.class);
    switchView = view;
    // ButterKnife's debouncing listener ignores a quick repeat click until the first one has been
    // handled, then forwards to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlUpdateSecurityLockPwd, "field 'rlUpdateSecurityLockPwd' and method 'onClick'");
    target.rlUpdateSecurityLockPwd = Utils.castView(view, R.id.rlUpdateSecurityLockPwd, "field 'rlUpdateSecurityLockPwd'", RelativeLayout.class);
    updatePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDelayProtectTime = Utils.findRequiredViewAsType(source, R.id.tvDelayProtectTime, "field 'tvDelayProtectTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlDelayProtectTime, "field 'rlDelayProtectTime' and method 'onClick'");
    target.rlDelayProtectTime = Utils.castView(view, R.id.rlDelayProtectTime, "field 'rlDelayProtectTime'", RelativeLayout.class);
    delayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The separators are only shown or hidden, so they are bound as plain View without a type
    // check.
    target.vDivideBar = Utils.findRequiredView(source, R.id.vDivideBar, "field 'vDivideBar'");
    target.vLine1 = Utils.findRequiredView(source, R.id.vLine1, "field 'vLine1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.tvSecurityLock = null;
    target.securityLockSwitch = null;
    target.rlUpdateSecurityLockPwd = null;
    target.tvDelayProtectTime = null;
    target.rlDelayProtectTime = null;
    target.vDivideBar = null;
    target.vLine1 = null;

    // Removing the listeners stops the views from calling onClick on an activity whose view fields
    // are now null.
    switchView.setOnClickListener(null);
    switchView = null;
    updatePasswordView.setOnClickListener(null);
    updatePasswordView = null;
    delayTimeView.setOnClickListener(null);
    delayTimeView = null;
  }
}
