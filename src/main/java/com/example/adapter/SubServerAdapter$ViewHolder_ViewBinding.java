/*
 * Binds the avatar, name and remind-icon views of SubServerAdapter.ViewHolder from a contact row
 * by resource id, casting each one to its field's type. unbind sets those fields to null so the
 * holder no longer refers to the views. It works once; a repeat call throws IllegalStateException
 * because the target has already been cleared.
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

public class SubServerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubServerAdapter.ViewHolder target;

  @UiThread
  public SubServerAdapter$ViewHolder_ViewBinding(SubServerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivUnRemind = Utils.findRequiredViewAsType(source, R.id.ivUnRemind, "field 'ivUnRemind'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubServerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.ivUnRemind = null;
  }
}
