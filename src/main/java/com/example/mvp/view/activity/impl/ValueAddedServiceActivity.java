/*
 * Sets up a value-added service screen with its own layout and title, binds the service, and
 * creates a ServerPresenter through checkLock for the base class; it has no click handling or data
 * loading of its own.
 */
package com.example.mvp.view.activity.impl;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.ServerPresenter;
import com.example.syim.R;

/**
 * 增值服务
 */
public class ValueAddedServiceActivity extends BaseMvpActivity {

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.value_added_service);
    }

    protected ServerPresenter checkLock() {
        return new ServerPresenter();
    }

    @Override
    protected boolean isBindService() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_value_service;
    }
}
