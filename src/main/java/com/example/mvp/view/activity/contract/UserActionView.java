/*
 * Presenter shows a User and reports the reset, clear-chats and clear-server results as flags.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;

public interface UserActionView extends BaseView {

    void showUser(User user);

    void onResetResult(boolean loading);

    void onClearChatsResult(boolean enabled);

    void onClearServerResult(boolean visible);
}
