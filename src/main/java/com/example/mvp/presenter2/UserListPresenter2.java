/*
 * Presenter for a UserListView backed by NormalUserPresenter used as a GroupDetailView. refresh
 * calls the model's dismissProgress, and showUsers hands a user list to the view when one is
 * attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.GroupDetailView;
import com.example.mvp.view.activity.contract.UserListView;

import java.util.List;

public class UserListPresenter2 extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected GroupDetailView buildModel() {
        return new com.example.mvp.presenter.NormalUserPresenter(UserListPresenter2.this);
    }
    public void refresh() {
        GroupDetailView groupDetailView = (GroupDetailView) model;
        groupDetailView.dismissProgress();
    }
    /**
     * The list is passed as it is, so an empty or null list reaches showUsers unchanged.
     */
    public void showUsers(List<User> list) {
        UserListView userListView = (UserListView) getView();
        if (userListView != null) {
            userListView.showUsers(list);
        }
    }
}
