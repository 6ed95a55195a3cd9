/*
 * Binds the three widget fields of SuperSwipeRefreshLayoutHolder.ViewHolder to views found by id
 * under a source view, and clears them again. The constructor fills the fields. unbind nulls the
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.example.view.Layout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class SuperSwipeRefreshLayoutHolder$ViewHolder_ViewBinding implements Unbinder {
  private SuperSwipeRefreshLayoutHolder.ViewHolder target;

  @UiThread
  public SuperSwipeRefreshLayoutHolder$ViewHolder_ViewBinding(SuperSwipeRefreshLayoutHolder.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails when the id is absent or the view has
    // another type.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    target.pbView = Utils.findRequiredViewAsType(source, R.id.pb_view, "field 'pbView'", ProgressBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperSwipeRefreshLayoutHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.pbView = null;
    target.imageView = null;
  }
}
