/*
 * Shows a user list and sets a status from an int named errorMessage plus a hasMore flag.
 * getService2 is redeclared unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public interface OnlineUsersView extends BaseView {

    void showUsers(List<User> users);

    @Override
    SmackBridge getService2();

    void setStatus(int errorMessage, boolean hasMore);
}
