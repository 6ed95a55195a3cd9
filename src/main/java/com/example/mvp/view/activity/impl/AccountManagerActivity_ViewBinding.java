/*
 * Puts the account list view into AccountManagerActivity's accountList field, throwing if the
 * layout lacks it. unbind nulls that field, and a second call throws.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class AccountManagerActivity_ViewBinding implements Unbinder {
    private AccountManagerActivity target;

    @UiThread
    public AccountManagerActivity_ViewBinding(AccountManagerActivity target, View source) {
        this.target = target;

        target.accountList = Utils.findRequiredViewAsType(source, R.id.accountList, "field 'accountList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountList = null;
    }
}
