/*
 * Connects DisplayBackupInfoActivity to its inflated layout. The constructor stores the three text
 * views on the activity. It then attaches debounced listeners to the copy and send buttons, and
 * both call onClick(View), which tells them apart by id. unbind undoes all of this and may run
 * only once.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class DisplayBackupInfoActivity_ViewBinding implements Unbinder {
  private DisplayBackupInfoActivity target;

  /**
   * Kept only so unbind can detach the listener; the copy button itself is not stored on the
   * activity.
   */
  private View btnCopyView;

  private View btnSendView;

  @UiThread
  public DisplayBackupInfoActivity_ViewBinding(final DisplayBackupInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvBackupName = Utils.findRequiredViewAsType(source, R.id.tvBackupName, "field 'tvBackupName'", TextView.class);
    target.tvBackTime = Utils.findRequiredViewAsType(source, R.id.tvBackTime, "field 'tvBackTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCopyTextCode, "method 'onClick'");
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendTextCode, "method 'onClick'");
    btnSendView = view;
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
    DisplayBackupInfoActivity target = this.target;
    // target doubles as the bound flag: it is nulled here, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBackupName = null;
    target.tvBackTime = null;
    target.tvContent = null;

    // Removing the listeners drops the references to the activity they captured.
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
