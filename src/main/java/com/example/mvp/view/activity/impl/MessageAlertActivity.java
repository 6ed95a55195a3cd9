/*
 * Settings screen with a title bar whose two rows open the new-message notification screen and the
 * reminder screen. It uses the shared EmptyPresenter.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BaseView;
import com.example.mvp.presenter2.EmptyPresenter;
import com.example.syim.R;

public class MessageAlertActivity  extends BaseMvpActivity implements BaseView {

    @Override
    protected BasePresenter initTitleBar() {
        return createModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @OnClick({ R.id.rlNewMessageNotify, R.id.rlMessageRemind})
    public  void  onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.rlNewMessageNotify:
                startActivity(new Intent(getBaseActivity(), NewMessageNotifyActivity.class));
                break;
            case R.id.rlMessageRemind:
                startActivity(new Intent(getBaseActivity(), RemindActivity.class));
                break;
        }
    }


        /**
         * Returns the instance from EmptyPresenter.getInstance instead of creating a new one, so
         * no presenter is constructed for this screen.
         */
        protected EmptyPresenter createModel() {
        return EmptyPresenter.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_alert;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }
    @Override
    public String getCenterText() {
        return getString(R.string.message_alert);
    }
}
