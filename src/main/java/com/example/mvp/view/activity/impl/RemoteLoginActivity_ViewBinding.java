/*
 * Finds RemoteLoginActivity's views by id and assigns them to its fields, and routes clicks on
 * both buttons to its onClick. unbind clears the fields and detaches the listeners.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 被挤下线后重新登录
 */

public class RemoteLoginActivity_ViewBinding implements Unbinder {
    private RemoteLoginActivity target;
    /**
     * Kept so unbind can remove the click listeners; the activity fields are nulled separately.
     */
    private View loginView;
    private View logoutView;

    @UiThread
    public RemoteLoginActivity_ViewBinding(final RemoteLoginActivity target, View source) {
        this.target = target;

        target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", RoundedImageView.class);
        target.tvRemainCount = Utils.findRequiredViewAsType(source, R.id.tvRemainCount, "field 'tvRemainCount'", TextView.class);
        target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        View view;
        // Found as a plain View first so the same instance is cast into the field and also given
        // the listener.
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
        loginView = view;
        // ButterKnife's debouncing listener drops a rapid repeat click, so a double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onClick'");
        target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", Button.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper @Override
    public void unbind() {
        // Works once only: a second call throws because target was cleared by the first.
        RemoteLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rivAvatar = null;
        target.tvRemainCount = null;
        target.tvServerName = null;
        target.tvAccount = null;
        target.etPassword = null;
        target.btnLogin = null;
        target.btnLogout = null;

        // Listeners are removed so the buttons no longer hold a reference to the activity.
        loginView.setOnClickListener(null);
        loginView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
