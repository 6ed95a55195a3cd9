/*
 * Fills the seven views of an account page holder by id from the source view, and sets them to
 * null on unbind. Each lookup fails at once if the id is missing, and the typed lookups also fail
 * if the view is of another type. Unbinding is allowed only once: target is cleared first, so a
 * second call throws.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class AccountViewPageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountViewPageAdapter.ViewHolder target;

  @UiThread
  public AccountViewPageAdapter$ViewHolder_ViewBinding(AccountViewPageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // vBackground is a plain View, so it is looked up without a type cast.
    target.vBackground = Utils.findRequiredView(source, R.id.vBackground, "field 'vBackground'");
    // The layout must use a RelativeLayout for this id, or the typed lookup fails.
    target.rlBlueFlag = Utils.findRequiredViewAsType(source, R.id.rlBlueFlag, "field 'rlBlueFlag'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvUserAccountHint = Utils.findRequiredViewAsType(source, R.id.tvUserAccountHint, "field 'tvUserAccountHint'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountViewPageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBackground = null;
    target.rlBlueFlag = null;
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvUserAccountHint = null;
    target.tvAccount = null;
    target.tvServerName = null;
  }
}
