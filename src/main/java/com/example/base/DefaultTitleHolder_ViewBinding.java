/*
 * Links a DefaultTitleHolder to its views. The constructor finds ten child views of source by ID
 * and assigns them to the holder's fields, and unbind sets those fields back to null. Each lookup
 * is required and typed, so a missing view, or one of another class, throws during construction.
 */
package com.example.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrivex.phsm.R;

public class DefaultTitleHolder_ViewBinding implements Unbinder {
  private DefaultTitleHolder target;

  @UiThread
  public DefaultTitleHolder_ViewBinding(DefaultTitleHolder target, View source) {
    // Kept so unbind can reach the holder; a null value afterwards marks the binding as released.
    this.target = target;

    // These writes need the holder's fields to be non-private, which they are, and this class
    // shares the holder's package.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, com.example.syim.R.id.rlLeft, "field 'rlLeft'", RelativeLayout.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, com.example.syim.R.id.rlCenter, "field 'rlCenter'", RelativeLayout.class);
    target.rlRight = Utils.findRequiredViewAsType(source, com.example.syim.R.id.rlRight, "field 'rlRight'", RelativeLayout.class);
    target.textLeft = Utils.findRequiredViewAsType(source, com.example.syim.R.id.textLeft, "field 'textLeft'", TextView.class);
    target.textCenter = Utils.findRequiredViewAsType(source, com.example.syim.R.id.textCenter, "field 'textCenter'", TextView.class);
    target.textRight = Utils.findRequiredViewAsType(source, com.example.syim.R.id.textRight, "field 'textRight'", TextView.class);
    target.imageLeft = Utils.findRequiredViewAsType(source, com.example.syim.R.id.imageLeft, "field 'imageLeft'", ImageView.class);
    target.imageCenter = Utils.findRequiredViewAsType(source, com.example.syim.R.id.imageCenter, "field 'imageCenter'", ImageView.class);
    target.imageRight = Utils.findRequiredViewAsType(source, com.example.syim.R.id.imageRight, "field 'imageRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultTitleHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.rlLeft = null;
    target.rlCenter = null;
    target.rlRight = null;
    target.textLeft = null;
    target.textCenter = null;
    target.textRight = null;
    target.imageLeft = null;
    target.imageCenter = null;
    target.imageRight = null;
  }
}
