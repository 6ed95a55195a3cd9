/*
 * Binds DisplayQRInvitationActivity to its inflated layout. The constructor stores the nickname
 * label, the helper label and the QR image view on the activity. It routes the save and send
 * buttons through debounced listeners to onClick(View), which switches on the clicked id. unbind
 * clears the fields and listeners and may be called just once.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class DisplayQRInvitationActivity_ViewBinding implements Unbinder {
  private DisplayQRInvitationActivity target;

  /**
   * Held only so unbind can remove the save button's listener.
   */
  private View btnSaveView;

  private View btnSendView;

  @UiThread
  public DisplayQRInvitationActivity_ViewBinding(final DisplayQRInvitationActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvInvitationTextHelper = Utils.findRequiredViewAsType(source, R.id.tvInvitationTextHelper, "field 'tvInvitationTextHelper'", TextView.class);
    target.ivCodeContent = Utils.findRequiredViewAsType(source, R.id.ivCodeContent, "field 'ivCodeContent'", ImageView.class);
    // findRequiredView throws when the id is missing, so the layout must define both btnSave and
    // btnSend.
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'onClick'");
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
    DisplayQRInvitationActivity target = this.target;
    // A null target means unbind already ran, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickName = null;
    target.tvInvitationTextHelper = null;
    target.ivCodeContent = null;

    // Detaching the listeners releases the activity they captured.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
