/*
 * Resolves the header row's tvServerName TextView into ForwardSessionAdapter.TitleViewHolder,
 * throwing through ButterKnife's Utils if the id is missing or is not a TextView, and nulls it
 * again on unbind.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ForwardSessionAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ForwardSessionAdapter.TitleViewHolder target;

  @UiThread
  public ForwardSessionAdapter$TitleViewHolder_ViewBinding(ForwardSessionAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardSessionAdapter.TitleViewHolder target = this.target;
    // Unbinding twice throws IllegalStateException because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerName = null;
  }
}
