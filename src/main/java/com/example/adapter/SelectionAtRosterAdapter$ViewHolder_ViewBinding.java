/*
 * Connects a SelectionAtRosterAdapter.ViewHolder to its row's avatar, name and reminder-icon
 * views. The constructor assigns all three from the row by ID, and unbind sets them back to null.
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

public class SelectionAtRosterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectionAtRosterAdapter.ViewHolder target;

  @UiThread
  public SelectionAtRosterAdapter$ViewHolder_ViewBinding(SelectionAtRosterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // ivUnRemind must exist in the row layout even though the adapter only hides it; if the view
    // is missing, this constructor throws.
    target.ivUnRemind = Utils.findRequiredViewAsType(source, R.id.ivUnRemind, "field 'ivUnRemind'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectionAtRosterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.ivUnRemind = null;
  }
}
