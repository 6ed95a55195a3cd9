/*
 * Connects LoginRegisterActivity's @BindView fields and its @OnClick handler to the views under a
 * given root. The constructor looks up each id in source, requiring it to exist with the declared
 * type, and routes clicks on btnCommit through a DebouncingOnClickListener to target.onClick.
 * unbind clears all those fields and the click listener, and a second call throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the binding as already cleared.
   */
  private LoginRegisterActivity target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View viewBtnCommit;

  @UiThread
  public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.llAccount, "field 'llAccount'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.llPassword, "field 'llPassword'", LinearLayout.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
    target.llConfirmPassword = Utils.findRequiredViewAsType(source, R.id.llConfirmPassword, "field 'llConfirmPassword'", LinearLayout.class);
    // btnCommit is looked up once as a plain View, so the same instance is cast for the field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", Button.class);
    viewBtnCommit = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, which limits double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.llLoginAndRegister = Utils.findRequiredViewAsType(source, R.id.llLoginAndRegister, "field 'llLoginAndRegister'", LinearLayout.class);
    target.tvBackupInfo = Utils.findRequiredViewAsType(source, R.id.tvBackupInfo, "field 'tvBackupInfo'", TextView.class);
    target.llBackup = Utils.findRequiredViewAsType(source, R.id.llBackup, "field 'llBackup'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginRegisterActivity target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.llAccount = null;
    target.etPassword = null;
    target.llPassword = null;
    target.etConfirmPassword = null;
    target.llConfirmPassword = null;
    target.btnCommit = null;
    target.llLoginAndRegister = null;
    target.tvBackupInfo = null;
    target.llBackup = null;
    target.sv = null;

    // Removing the listener drops the reference the anonymous listener holds to the activity.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
