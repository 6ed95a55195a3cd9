/*
 * Connects the settings fragment's fields to views in its inflated layout and routes clicks from
 * eleven views to the fragment's single onClick. That onClick must tell the views apart by the
 * View it receives. The constructor looks up each view by id and assigns the typed ones to the
 * fragment. It keeps the clickable ones in its own fields and installs a debouncing listener on
 * each. unbind undoes this exactly once: it clears the fragment's fields and detaches every
 * listener, and a second call throws.
 */
package com.example.mvp.view.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and used there as the "already unbound" marker.
   */
  private SettingFragment target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners; rlClear and rlSkin
   * exist only here because the fragment has no fields for them.
   */
  private View rivAvatarView;

  private View tvVersionView;

  private View rlNickNameView;

  private View rlServerAndAccountSettingView;

  private View rlAddValueServiceView;

  private View rlNewMessageNotifyView;

  private View rlSecurityLockView;

  private View rlCheckUpdateView;

  private View rlUserAgreementView;

  private View rlClearView;

  private View rlSkinView;

  /**
   * Must run on the UI thread with source as the layout root; a missing id or a view of the wrong
   * type makes the lookup throw, and the message names the field or method from the description
   * string.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup, then stored in the matching View field.
    View view;
    view = Utils.findRequiredView(source, R.id.rivAvatar, "field 'rivAvatar' and method 'onClick'");
    target.rivAvatar = Utils.castView(view, R.id.rivAvatar, "field 'rivAvatar'", RoundedImageView.class);
    rivAvatarView = view;
    // ButterKnife's debouncing listener ignores further clicks on any bound view until the main
    // thread re-enables clicks, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target, which is why unbind must remove it.
        target.onClick(p0);
      }
    });
    // Display-only view: typed lookup with no listener, so nothing is kept for unbind.
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvVersion, "field 'tvVersion' and method 'onClick'");
    target.tvVersion = Utils.castView(view, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    tvVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlNickName, "field 'rlNickName' and method 'onClick'");
    target.rlNickName = Utils.castView(view, R.id.rlNickName, "field 'rlNickName'", RelativeLayout.class);
    rlNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlServerAndAccountSetting, "field 'rlServerAndAccountSetting' and method 'onClick'");
    target.rlServerAndAccountSetting = Utils.castView(view, R.id.rlServerAndAccountSetting, "field 'rlServerAndAccountSetting'", RelativeLayout.class);
    rlServerAndAccountSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAddValueService, "field 'rlAddValueService' and method 'onClick'");
    target.rlAddValueService = Utils.castView(view, R.id.rlAddValueService, "field 'rlAddValueService'", RelativeLayout.class);
    rlAddValueServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlNewMessageNotify, "field 'rlNewMessageNotify' and method 'onClick'");
    target.rlNewMessageNotify = Utils.castView(view, R.id.rlNewMessageNotify, "field 'rlNewMessageNotify'", RelativeLayout.class);
    rlNewMessageNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSecurityLock, "field 'rlSecurityLock' and method 'onClick'");
    target.rlSecurityLock = Utils.castView(view, R.id.rlSecurityLock, "field 'rlSecurityLock'", RelativeLayout.class);
    rlSecurityLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two version texts are display-only and get no listener.
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tvCurrentVersion, "field 'tvCurrentVersion'", TextView.class);
    target.tvHasUpdateFlag = Utils.findRequiredViewAsType(source, R.id.tvHasUpdateFlag, "field 'tvHasUpdateFlag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlCheckUpdate, "field 'rlCheckUpdate' and method 'onClick'");
    target.rlCheckUpdate = Utils.castView(view, R.id.rlCheckUpdate, "field 'rlCheckUpdate'", RelativeLayout.class);
    rlCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlUserAgreement, "field 'rlUserAgreement' and method 'onClick'");
    target.rlUserAgreement = Utils.castView(view, R.id.rlUserAgreement, "field 'rlUserAgreement'", RelativeLayout.class);
    rlUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlClear has no fragment field, so the description mentions only the method and the view is
    // stored just in rlClearView.
    view = Utils.findRequiredView(source, R.id.rlClear, "method 'onClick'");
    rlClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same click-only binding as rlClear.
    view = Utils.findRequiredView(source, R.id.rlSkin, "method 'onClick'");
    rlSkinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears this.target before anything else, so a second call hits the null check and throws
   * IllegalStateException instead of touching views twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field assigned in the constructor; rlClear and rlSkin have none.
    target.rivAvatar = null;
    target.tvNickName = null;
    target.tvVersion = null;
    target.rlNickName = null;
    target.rlServerAndAccountSetting = null;
    target.rlAddValueService = null;
    target.rlNewMessageNotify = null;
    target.rlSecurityLock = null;
    target.tvCurrentVersion = null;
    target.tvHasUpdateFlag = null;
    target.rlCheckUpdate = null;
    target.rlUserAgreement = null;

    // Detaching each listener drops the views' references to the fragment held by the anonymous
    // listeners; the view field is nulled afterwards so nothing here keeps the view either.
    rivAvatarView.setOnClickListener(null);
    rivAvatarView = null;
    tvVersionView.setOnClickListener(null);
    tvVersionView = null;
    rlNickNameView.setOnClickListener(null);
    rlNickNameView = null;
    rlServerAndAccountSettingView.setOnClickListener(null);
    rlServerAndAccountSettingView = null;
    rlAddValueServiceView.setOnClickListener(null);
    rlAddValueServiceView = null;
    rlNewMessageNotifyView.setOnClickListener(null);
    rlNewMessageNotifyView = null;
    rlSecurityLockView.setOnClickListener(null);
    rlSecurityLockView = null;
    rlCheckUpdateView.setOnClickListener(null);
    rlCheckUpdateView = null;
    rlUserAgreementView.setOnClickListener(null);
    rlUserAgreementView = null;
    rlClearView.setOnClickListener(null);
    rlClearView = null;
    rlSkinView.setOnClickListener(null);
    rlSkinView = null;
  }
}
