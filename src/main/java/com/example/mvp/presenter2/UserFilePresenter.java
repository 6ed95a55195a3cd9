/*
 * Sends contact loading and avatar file selection to a UserListPresenter model typed as
 * FileSelectView. It shows user errors and member lists on the attached fragment UserListView,
 * which also supplies the SmackBridge through getService2. View calls are skipped, and getService
 * returns null, while no view is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.FileSelectView;
import com.example.mvp.presenter.UserListPresenter;
import com.example.mvp.view.fragment.contract.UserListView;
import com.example.service.smack.SmackBridge;

import java.io.File;
import java.util.List;

public class UserFilePresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return newModel();
    }

    protected FileSelectView newModel() {
        // The single-type import makes this the presenter-package UserListPresenter; it shadows
        // the presenter2 class of the same name.
        return new UserListPresenter(this);
    }

    public void loadContacts() {
        ((FileSelectView) this.model).dismissProgress();
    }


    public void showUser(User position) {
        UserListView view = (UserListView) this.getView();
        if (view != null) {
            view.addUserError(position);
        }
    }

    public void uploadAvatar(File files) {
        ((FileSelectView) this.model).showSelectedFile(files);
    }

    public void showMembers(List<User> users, List<User> blockedUsers) {
        UserListView view = (UserListView) this.getView();
        if (view != null) {
            view.showUserGroups(users, blockedUsers);
        }
    }

    @Override
    public SmackBridge getService() {
        UserListView view = (UserListView) this.getView();
        if (view != null) {
            return view.getService2();
        }
        return null;
    }
}
