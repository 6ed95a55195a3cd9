/*
 * Connects MainServerFragment's annotated view fields and its bind button to the inflated layout,
 * and disconnects them again. The constructor looks up each required view by id and casts it to
 * its field type. The bind button gets a debouncing listener that calls the fragment's onClick.
 * unbind nulls the same fields, detaches the listener and drops the fragment reference. A second
 * unbind therefore throws.
 */
package com.example.mvp.view.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

public class MainServerFragment_ViewBinding implements Unbinder {
  private MainServerFragment target;

  /**
   * Held only so unbind can detach the click listener it was given.
   */
  private View btnBindView;

  @UiThread
  public MainServerFragment_ViewBinding(final MainServerFragment target, View source) {
    this.target = target;

    View view;
    target.phsmMainServerListView = Utils.findRequiredViewAsType(source, R.id.phsmMainServerListView, "field 'phsmMainServerListView'", PinnedHeaderSwipeMenuListView.class);
    target.rEmpty = Utils.findRequiredViewAsType(source, R.id.rEmpty, "field 'rEmpty'", RelativeLayout.class);
    target.llv = Utils.findRequiredViewAsType(source, R.id.llv, "field 'llv'", LetterListView.class);
    target.llServerStatusBar = Utils.findRequiredViewAsType(source, R.id.llServerStatusBar, "field 'llServerStatusBar'", LinearLayout.class);
    target.rlIsBindingMainServer = Utils.findRequiredViewAsType(source, R.id.rlIsBindingMainServer, "field 'rlIsBindingMainServer'", RelativeLayout.class);
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
    target.ivServerStatus = Utils.findRequiredViewAsType(source, R.id.ivServerStatus, "field 'ivServerStatus'", ImageView.class);
    target.tvServerStatus = Utils.findRequiredViewAsType(source, R.id.tvServerStatus, "field 'tvServerStatus'", TextView.class);
    // The error text names the method onClick, so a missing btnBind view points straight at the
    // handler that needed it.
    view = Utils.findRequiredView(source, R.id.btnBind, "method 'onClick'");
    btnBindView = view;
    // The debouncing listener ignores rapid repeat taps, so onClick runs once per burst of taps.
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
    MainServerFragment target = this.target;
    // target is cleared on the first call, so this check makes any second unbind fail loudly
    // instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phsmMainServerListView = null;
    target.rEmpty = null;
    target.llv = null;
    target.llServerStatusBar = null;
    target.rlIsBindingMainServer = null;
    target.tvServerName = null;
    target.ivServerStatus = null;
    target.tvServerStatus = null;

    btnBindView.setOnClickListener(null);
    btnBindView = null;
  }
}
