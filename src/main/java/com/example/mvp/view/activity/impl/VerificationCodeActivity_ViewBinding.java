/*
 * Connects VerificationCodeActivity's annotated fields and click handler to its layout views. The
 * constructor looks up each required view and stores the inputs and buttons on the activity. It
 * routes clicks on btnSubmit, btnSendMsm and tvUserAgreement through debouncing listeners to
 * onViewClicked. unbind undoes both the field assignments and the listeners.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  /**
   * These hold the clickable views so unbind can detach their listeners. tvUserAgreement is held
   * only here, because the activity has no field for it.
   */
  private View view2131296341;

  private View view2131296336;

  private View view2131296807;

  @UiThread
  public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.cbUserAgreement = Utils.findRequiredViewAsType(source, R.id.cbUserAgreement, "field 'cbUserAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    view2131296341 = view;
    // DebouncingOnClickListener filters rapid repeat taps before forwarding to onViewClicked,
    // which matters for the send button's countdown start.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMsm, "field 'btnSendMsm' and method 'onViewClicked'");
    target.btnSendMsm = Utils.castView(view, R.id.btnSendMsm, "field 'btnSendMsm'", Button.class);
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUserAgreement, "method 'onViewClicked'");
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeActivity target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.cbUserAgreement = null;
    target.btnSubmit = null;
    target.btnSendMsm = null;

    // Listeners are removed so the views no longer call back into the released activity.
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
  }
}
