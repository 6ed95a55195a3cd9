/*
 * Binds InvitationActivity's views for ButterKnife. The constructor finds each required view in
 * source and assigns it to the activity field of the same name, and fails if a view is missing or
 * of another type. Both option rows pass the clicked view to the same onClick, which tells them
 * apart by id, and DebouncingOnClickListener drops quick repeat clicks. unbind may run once: it
 * nulls target first, clears the seven fields and detaches both listeners, so a later call throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class InvitationActivity_ViewBinding implements Unbinder {
  private InvitationActivity target;

  /**
   * Kept so that unbind removes the listeners from the same view objects they were set on.
   */
  private View rlScanView;

  private View rlTextView;

  @UiThread
  public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
    this.target = target;

    View view;
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.ivScan, "field 'ivScan'", ImageView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tvScan, "field 'tvScan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlScan, "field 'rlScan' and method 'onClick'");
    target.rlScan = Utils.castView(view, R.id.rlScan, "field 'rlScan'", LinearLayout.class);
    rlScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClick chooses the QR path by this view's id.
        target.onClick(clicked);
      }
    });
    target.ivText = Utils.findRequiredViewAsType(source, R.id.ivText, "field 'ivText'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlText, "field 'rlText' and method 'onClick'");
    target.rlText = Utils.castView(view, R.id.rlText, "field 'rlText'", LinearLayout.class);
    rlTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickName = null;
    target.ivScan = null;
    target.tvScan = null;
    target.rlScan = null;
    target.ivText = null;
    target.tvText = null;
    target.rlText = null;

    rlScanView.setOnClickListener(null);
    rlScanView = null;
    rlTextView.setOnClickListener(null);
    rlTextView = null;
  }
}
