/*
 * Binds the six views of a conversation row to the fields of a
 * RecentlySessionAdapter.ContentViewHolder, and clears those fields again when unbind is called.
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

public class RecentlySessionAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; null once unbind has run, which is how a repeated unbind is detected.
   */
  private RecentlySessionAdapter.ContentViewHolder target;

  @UiThread
  public RecentlySessionAdapter$ContentViewHolder_ViewBinding(RecentlySessionAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if source lacks the id or the view has another type,
    // so the row layout must contain all six ids.
    target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tvMessageCount, "field 'tvMessageCount'", TextView.class);
    target.ivUnRemind = Utils.findRequiredViewAsType(source, R.id.ivUnRemind, "field 'ivUnRemind'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlySessionAdapter.ContentViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so the holder is released even though the method keeps
    // a local reference.
    this.target = null;

    target.rivAvatar = null;
    target.tvName = null;
    target.tvMessage = null;
    target.tvTime = null;
    target.tvMessageCount = null;
    target.ivUnRemind = null;
  }
}
