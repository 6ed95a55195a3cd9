/*
 * Binds the four header-row views of SubServerAdapter.TitleViewHolder by resource id and later
 * releases them. The constructor looks up each view in the given row and casts it to its field's
 * type. unbind clears those fields and works only once; a second call throws
 * IllegalStateException.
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

public class SubServerAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private SubServerAdapter.TitleViewHolder target;

  @UiThread
  public SubServerAdapter$TitleViewHolder_ViewBinding(SubServerAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // vDivideBar is a plain View, so it is looked up without a type cast.
    target.vDivideBar = Utils.findRequiredView(source, R.id.vDivideBar, "field 'vDivideBar'");
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
    target.ivServerStatus = Utils.findRequiredViewAsType(source, R.id.ivServerStatus, "field 'ivServerStatus'", ImageView.class);
    target.tvServerStatus = Utils.findRequiredViewAsType(source, R.id.tvServerStatus, "field 'tvServerStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubServerAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail the null check above.
    this.target = null;

    target.vDivideBar = null;
    target.tvServerName = null;
    target.ivServerStatus = null;
    target.tvServerStatus = null;
  }
}
