/*
 * Connects ServerAndAccountSettingActivity to its layout. The constructor looks up the three
 * display views and assigns them to the activity's fields, then attaches a listener to each of the
 * six action rows that forwards to onClick. The row views are kept in fields so that unbind can
 * detach their listeners later. unbind can run once only; a second call throws. The layout must
 * already contain every id, because a required lookup fails on a missing one.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ServerAndAccountSettingActivity_ViewBinding implements Unbinder {
  private ServerAndAccountSettingActivity target;

  /**
   * Each row is held only so that unbind can remove its listener.
   */
  private View viewUpdateServerName;

  private View viewUpdateLoginPwd;

  private View viewBackupAccount;

  private View viewRecoverAccount;

  private View viewBindNewServer;

  private View viewShutdownServer;

  @UiThread
  public ServerAndAccountSettingActivity_ViewBinding(final ServerAndAccountSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception raised when the view is missing or
    // has another type.
    target.tvLoginToServer = Utils.findRequiredViewAsType(source, R.id.tvLoginToServer, "field 'tvLoginToServer'", TextView.class);
    target.tvLoginAccount = Utils.findRequiredViewAsType(source, R.id.tvLoginAccount, "field 'tvLoginAccount'", TextView.class);
    target.llMainServerOption = Utils.findRequiredViewAsType(source, R.id.llMainServerOption, "field 'llMainServerOption'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rlUpdateServerName, "method 'onClick'");
    viewUpdateServerName = view;
    // The debouncing listener ignores a click that arrives while another is being handled, so a
    // quick double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six rows share onClick, which switches on the view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlUpdateLoginPwd, "method 'onClick'");
    viewUpdateLoginPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBackupAccount, "method 'onClick'");
    viewBackupAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRecoverAccount, "method 'onClick'");
    viewRecoverAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBindNewServer, "method 'onClick'");
    viewBindNewServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShutdownServer, "method 'onClick'");
    viewShutdownServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after the binding's own
    // reference is dropped.
    ServerAndAccountSettingActivity target = this.target;
    // target is null after the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginToServer = null;
    target.tvLoginAccount = null;
    target.llMainServerOption = null;

    // Each listener is removed before its reference is dropped, so the row no longer calls into
    // the finished activity.
    viewUpdateServerName.setOnClickListener(null);
    viewUpdateServerName = null;
    viewUpdateLoginPwd.setOnClickListener(null);
    viewUpdateLoginPwd = null;
    viewBackupAccount.setOnClickListener(null);
    viewBackupAccount = null;
    viewRecoverAccount.setOnClickListener(null);
    viewRecoverAccount = null;
    viewBindNewServer.setOnClickListener(null);
    viewBindNewServer = null;
    viewShutdownServer.setOnClickListener(null);
    viewShutdownServer = null;
  }
}
