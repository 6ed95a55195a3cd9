/*
 * Looks up the required tvContent view in ViewTextActivity's layout and assigns it to the
 * activity's field. unbind nulls that field and throws on a second call, because target is cleared
 * on the first.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ViewTextActivity_ViewBinding implements Unbinder {
  private ViewTextActivity target;

  @UiThread
  public ViewTextActivity_ViewBinding(ViewTextActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
