/*
 * Connects the account-info layout to AccountInfoActivity. The constructor looks up each id in
 * source, stores the views in the activity's fields and routes taps to its onClick. ButterKnife's
 * Utils throws if a required view is missing or has the wrong type, and the quoted description
 * ends up in that error. The tappable views are also kept here so that unbind can remove their
 * listeners. unbind may run only once, because a second call throws.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class AccountInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which serves as the marker that the bindings were already cleared.
     */
    private AccountInfoActivity target;
    /**
     * Only views given a click listener are kept, and only so that unbind can detach them.
     */
    private View viewRlServer;
    private View viewRlClearServer;
    private View viewRlAvatar;
    private View viewRlNickName;
    private View viewRlMyQrCode;
    private View viewRlChangePassword;
    private View viewBtnDeleteAccount;

    @UiThread
    public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
        this.target = target;

        // A reused holder for the view currently being wired.
        View view;
        target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
        // rlServer is both a field and a click target, so it is looked up once and then cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.rlServer, "field 'rlServer' and method 'onClick'");
        target.rlServer = Utils.castView(view, R.id.rlServer, "field 'rlServer'", RelativeLayout.class);
        viewRlServer = view;
        // The debouncing listener drops rapid repeat taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
        target.ivServerFlag = Utils.findRequiredViewAsType(source, R.id.ivServerFlag, "field 'ivServerFlag'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rlClearServer, "field 'rlClearServer' and method 'onClick'");
        target.rlClearServer = Utils.castView(view, R.id.rlClearServer, "field 'rlClearServer'", RelativeLayout.class);
        viewRlClearServer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // rlAvatar, rlNickName, rlMyQrCode, rlChangePassword and btnDeleteAccount only get
        // listeners and are not assigned to activity fields.
        view = Utils.findRequiredView(source, R.id.rlAvatar, "method 'onClick'");
        viewRlAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlNickName, "method 'onClick'");
        viewRlNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMyQrCode, "method 'onClick'");
        viewRlMyQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlChangePassword, "method 'onClick'");
        viewRlChangePassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDeleteAccount, "method 'onClick'");
        viewBtnDeleteAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the field be cleared first while the fields below are still nulled
        // through it.
        AccountInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rivAvatar = null;
        target.tvNickName = null;
        target.tvAccount = null;
        target.rlServer = null;
        target.tvServerName = null;
        target.ivServerFlag = null;
        target.rlClearServer = null;

        // Removing the listeners stops the views from keeping a reference to the activity through
        // the anonymous classes.
        viewRlServer.setOnClickListener(null);
        viewRlServer = null;
        viewRlClearServer.setOnClickListener(null);
        viewRlClearServer = null;
        viewRlAvatar.setOnClickListener(null);
        viewRlAvatar = null;
        viewRlNickName.setOnClickListener(null);
        viewRlNickName = null;
        viewRlMyQrCode.setOnClickListener(null);
        viewRlMyQrCode = null;
        viewRlChangePassword.setOnClickListener(null);
        viewRlChangePassword = null;
        viewBtnDeleteAccount.setOnClickListener(null);
        viewBtnDeleteAccount = null;
    }
}
