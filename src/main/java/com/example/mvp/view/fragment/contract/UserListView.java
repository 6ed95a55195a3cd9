/*
 * View contract for reporting a failed user add and showing online and offline user groups.
 */
package com.example.mvp.view.fragment.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;

import java.util.List;

public interface UserListView extends BaseView
{

    void addUserError(User user);
    void showUserGroups(List<User> onlineUsers, List<User> offlineUsers);
}
