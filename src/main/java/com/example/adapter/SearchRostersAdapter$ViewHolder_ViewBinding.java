/*
 * Connects a SearchRostersAdapter.ViewHolder to the name and status text views of a search result
 * row. The constructor fills both fields by ID, and unbind clears them.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class SearchRostersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchRostersAdapter.ViewHolder target;

  @UiThread
  public SearchRostersAdapter$ViewHolder_ViewBinding(SearchRostersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRostersAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes any later unbind call throw, so the fields are not
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.tvStatus = null;
  }
}
