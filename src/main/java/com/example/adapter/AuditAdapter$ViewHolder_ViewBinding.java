/*
 * Fills the avatar, name, tip and accept views of an audit row holder by id, casting the avatar to
 * RadiusImageView and the accept button to TextView, and sets them to null on unbind. A missing or
 * mistyped view fails at bind time.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ImageView.RadiusImageView;

public class AuditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AuditAdapter.ViewHolder target;

  @UiThread
  public AuditAdapter$ViewHolder_ViewBinding(AuditAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", RadiusImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvTip = null;
    target.btnAccept = null;
  }
}
