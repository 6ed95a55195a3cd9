/*
 * On dismissProgress, posts a runnable that reads the normal users' info from the database and
 * hands it straight to the wrapped UserListPresenter2 through showUsers.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.GroupDetailView;
import com.example.mvp.presenter2.UserListPresenter2;

public class NormalUserPresenter extends ViewLifecycleCallbacks<UserListPresenter2> implements GroupDetailView {

    public NormalUserPresenter(UserListPresenter2 presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                presenter.showUsers(UserUtil.getNormalUserInfoFromDB());
            }
        });
    }
}
