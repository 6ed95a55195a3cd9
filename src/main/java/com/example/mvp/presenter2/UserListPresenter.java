/*
 * Routes user loading and remind-state changes to an OnlineUsersPresenter model typed as
 * UserRemindView. It pushes user lists and per-user status flags to the attached OnlineUsersView,
 * which also supplies the SmackBridge. View calls are skipped, and getService returns null, while
 * no view is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserRemindView;
import com.example.mvp.model.impl.OnlineUsersPresenter;
import com.example.mvp.view.activity.contract.OnlineUsersView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public class UserListPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected UserRemindView newModel() {
        return new OnlineUsersPresenter(this);
    }

    public void loadUsers() {
        ((UserRemindView) this.model).dismissProgress();
    }

    public void notifyAdapter(List<User> users) {
        OnlineUsersView view = (OnlineUsersView) this.getView();
        if (view != null) {
            view.showUsers(users);
        }
    }

    /**
     * The int, user and flag reach showRemindState in the same order; no range check is made on
     * the int.
     */
    public void updateUser(int friend, User user, boolean offline) {
        ((UserRemindView) this.model).showRemindState(friend, user, offline);
    }

    public void setOffline(int user, boolean offline) {
        OnlineUsersView view = (OnlineUsersView) this.getView();
        if (view != null) {
            view.setStatus(user, offline);
        }

    }

    @Override
    public SmackBridge getService() {
        OnlineUsersView view = (OnlineUsersView) this.getView();
        if (view != null) {
            return view.getService2();
        }
        return null;
    }


}
