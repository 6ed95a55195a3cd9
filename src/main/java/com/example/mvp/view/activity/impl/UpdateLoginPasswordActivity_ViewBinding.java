/*
 * Binds UpdateLoginPasswordActivity's two password fields and update button, and routes button
 * clicks through a debouncing listener to the activity's no-argument onClick. The button is also
 * kept in viewUpdate, so unbind can remove its listener after clearing the activity's fields;
 * unbind throws if called twice.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class UpdateLoginPasswordActivity_ViewBinding implements Unbinder {
  private UpdateLoginPasswordActivity target;

  private View viewUpdate;

  @UiThread
  public UpdateLoginPasswordActivity_ViewBinding(final UpdateLoginPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.etInputPwd = Utils.findRequiredViewAsType(source, R.id.etInputPwd, "field 'etInputPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.etConfirmPwd, "field 'etConfirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onClick'");
    // castView checks that the view found for the id is a Button before assigning it.
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateLoginPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputPwd = null;
    target.etConfirmPwd = null;
    target.btnUpdate = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the finished activity.
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
  }
}
