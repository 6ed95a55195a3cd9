/*
 * Binds the views of ClearActivity from a source view and wires their click handling. The
 * constructor looks up each required view by id, stores three of them in the activity's fields,
 * and gives three clickable views debouncing listeners that all forward to target.onViewClicked.
 * The clickable views are also kept in this binding, so unbind can detach their listeners after it
 * clears the activity's fields.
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

public class ClearActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ClearActivity target;

  private View viewTvClearServer;

  private View viewLlTimingClear;

  private View viewTvClearLocal;

  @UiThread
  public ClearActivity_ViewBinding(final ClearActivity target, View source) {
    this.target = target;

    View view;
    target.vLine1 = Utils.findRequiredView(source, R.id.vLine1, "field 'vLine1'");
    view = Utils.findRequiredView(source, R.id.tvClearServer, "field 'tvClearServer' and method 'onViewClicked'");
    target.tvClearServer = Utils.castView(view, R.id.tvClearServer, "field 'tvClearServer'", TextView.class);
    viewTvClearServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTimingClear, "field 'llTimingClear' and method 'onViewClicked'");
    target.llTimingClear = Utils.castView(view, R.id.llTimingClear, "field 'llTimingClear'", LinearLayout.class);
    viewLlTimingClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvClearLocal only carries a click handler and has no activity field, so this binding holds
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.tvClearLocal, "method 'onViewClicked'");
    viewTvClearLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearActivity target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLine1 = null;
    target.tvClearServer = null;
    target.llTimingClear = null;

    // Detaching the listeners stops the views from calling onViewClicked on the activity after
    // unbinding.
    viewTvClearServer.setOnClickListener(null);
    viewTvClearServer = null;
    viewLlTimingClear.setOnClickListener(null);
    viewLlTimingClear = null;
    viewTvClearLocal.setOnClickListener(null);
    viewTvClearLocal = null;
  }
}
