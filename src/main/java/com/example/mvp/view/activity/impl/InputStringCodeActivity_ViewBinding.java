/*
 * Binds InputStringCodeActivity's views for ButterKnife. The constructor finds the required
 * EditText and Button in source, assigns them to the activity's fields and sends button clicks to
 * onClick through a debouncing listener. unbind undoes this once, and a second call throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class InputStringCodeActivity_ViewBinding implements Unbinder {
  private InputStringCodeActivity target;

  private View btnCommitView;

  @UiThread
  public InputStringCodeActivity_ViewBinding(final InputStringCodeActivity target, View source) {
    this.target = target;

    View view;
    target.etStringCode = Utils.findRequiredViewAsType(source, R.id.etStringCode, "field 'etStringCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", Button.class);
    // Kept apart from the activity field so that unbind can still detach the listener after that
    // field is cleared.
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputStringCodeActivity target = this.target;
    // target serves as the bound flag and is nulled before anything else, so a repeated unbind
    // fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etStringCode = null;
    target.btnCommit = null;

    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
