/*
 * Binds DisplayTextInvitationActivity to its inflated layout. Both text views and both buttons are
 * stored on the activity. The copy and send buttons get debounced listeners that call
 * onClick(View), which switches on the view id. unbind nulls everything, detaches the listeners
 * and throws on a second call.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class DisplayTextInvitationActivity_ViewBinding implements Unbinder {
  private DisplayTextInvitationActivity target;

  private View btnCopyView;

  private View btnSendView;

  @UiThread
  public DisplayTextInvitationActivity_ViewBinding(final DisplayTextInvitationActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvCodeContent = Utils.findRequiredViewAsType(source, R.id.tvCodeContent, "field 'tvCodeContent'", TextView.class);
    // Each button is both a field and a click source, so it is found once, cast to Button for the
    // field and kept in btnCopyView for unbind.
    view = Utils.findRequiredView(source, R.id.btnCopy, "field 'btnCopy' and method 'onClick'");
    target.btnCopy = Utils.castView(view, R.id.btnCopy, "field 'btnCopy'", Button.class);
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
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
    DisplayTextInvitationActivity target = this.target;
    // target serves as the bound flag; clearing it first makes a repeat call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickName = null;
    target.tvCodeContent = null;
    target.btnCopy = null;
    target.btnSend = null;

    // The listeners captured the activity, so removing them stops the buttons from holding it.
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
