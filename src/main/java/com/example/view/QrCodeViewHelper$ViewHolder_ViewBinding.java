/*
 * Binds the three views of a QrCodeViewHelper.ViewHolder by resource id and clears them again on
 * unbind. The constructor looks up each view under the given root. unbind can succeed only once:
 * it nulls the holder reference first, so a second call throws IllegalStateException.
 */
package com.example.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class QrCodeViewHelper$ViewHolder_ViewBinding implements Unbinder {
  private QrCodeViewHelper.ViewHolder holder;

  @UiThread
  public QrCodeViewHelper$ViewHolder_ViewBinding(QrCodeViewHelper.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    holder.ivQRCode = Utils.findRequiredViewAsType(source, R.id.ivQRCode, "field 'ivQRCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeViewHelper.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Clears the holder's fields so it no longer keeps the views alive.
    holder.tvTitle = null;
    holder.tvTime = null;
    holder.ivQRCode = null;
  }
}
