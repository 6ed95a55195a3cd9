/*
 * Presenter shows a User and toggles a loading state.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;

public interface UserDetailView extends BaseView {

    void showUser(User user);

    void setLoading(boolean b);
}
