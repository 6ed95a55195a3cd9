/*
 * Receives the list of User objects to display.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;

import java.util.List;

public interface UserSearchView extends BaseView {

    void showUsers(List<User> users);

}
