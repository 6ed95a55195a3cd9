/*
 * Fills the avatar, nickname and account views of an account row holder by id from the source
 * view, and sets them back to null on unbind. Binding fails at once if a view is missing or is of
 * another type.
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

public class AccountManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountManagerAdapter.ViewHolder target;

  @UiThread
  public AccountManagerAdapter$ViewHolder_ViewBinding(AccountManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountManagerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call hits the exception above.
    this.target = null;

    target.rivAvatar = null;
    target.tvNickName = null;
    target.tvAccount = null;
  }
}
