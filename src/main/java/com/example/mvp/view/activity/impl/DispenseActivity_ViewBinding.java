/*
 * Wires a DispenseActivity to its inflated layout. The constructor stores the countdown button and
 * the version label on the activity, and sends button clicks to its no-argument onClick. unbind
 * undoes this and may run only once.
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

public class DispenseActivity_ViewBinding implements Unbinder {
  private DispenseActivity target;

  private View btnCountDownView;

  @UiThread
  public DispenseActivity_ViewBinding(final DispenseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from source, so the
    // layout must define btnCountDown.
    view = Utils.findRequiredView(source, R.id.btnCountDown, "field 'btnCountDown' and method 'onClick'");
    target.btnCountDown = Utils.castView(view, R.id.btnCountDown, "field 'btnCountDown'", Button.class);
    btnCountDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tvCurrentVersion, "field 'tvCurrentVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DispenseActivity target = this.target;
    // Nulling target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCountDown = null;
    target.tvCurrentVersion = null;

    // The listener captured the activity, so removing it drops that reference from the button.
    btnCountDownView.setOnClickListener(null);
    btnCountDownView = null;
  }
}
