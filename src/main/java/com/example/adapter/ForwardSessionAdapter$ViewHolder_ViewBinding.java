/*
 * Resolves the avatar, name and ivUnRemind views of ForwardSessionAdapter.ViewHolder from a
 * session row, each required and type-checked by ButterKnife's Utils, and clears all three on
 * unbind.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ForwardSessionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ForwardSessionAdapter.ViewHolder target;

  @UiThread
  public ForwardSessionAdapter$ViewHolder_ViewBinding(ForwardSessionAdapter.ViewHolder target, View source) {
    this.target = target;

    // All three ids must exist in the row layout; a missing one aborts the constructor with an
    // exception after any earlier fields were set.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivUnRemind = Utils.findRequiredViewAsType(source, R.id.ivUnRemind, "field 'ivUnRemind'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardSessionAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.ivUnRemind = null;
  }
}
