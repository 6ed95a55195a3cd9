/*
 * Links a UserActionView to the ServerConnectPresenter from buildModel. refresh, loadNext,
 * clearAll and loadAll each call one MainChatView method on the model. showFirst, showSecond,
 * showThird and showUser report back to the view when one is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.MainChatView;
import com.example.mvp.presenter.ServerConnectPresenter;
import com.example.mvp.view.activity.contract.UserActionView;

public class ContactPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected MainChatView buildModel() {
        return new ServerConnectPresenter(ContactPresenter.this);
    }
    /**
     * The presenter methods and the model methods have different names. refresh calls
     * dismissProgress, loadNext calls showEmpty, clearAll calls showError and loadAll calls
     * showLoading. Trace each call by the model method it reaches, not by the presenter name.
     */
    public void refresh() {
        MainChatView contract = (MainChatView) model;
        contract.dismissProgress();
    }
    /**
     * showFirst, showSecond and showThird map to onClearChatsResult, onResetResult and
     * onClearServerResult on the view.
     */
    public void showFirst(boolean show) {
        UserActionView userActionView = (UserActionView) getView();
        if (userActionView != null) {
            userActionView.onClearChatsResult(show);
        }
    }
    public void loadNext() {
        MainChatView contract = (MainChatView) model;
        contract.showEmpty();
    }
    public void showSecond(boolean show) {
        UserActionView userActionView = (UserActionView) getView();
        if (userActionView != null) {
            userActionView.onResetResult(show);
        }
    }

    public void showThird(boolean show) {
        UserActionView userActionView = (UserActionView) getView();
        if (userActionView != null) {
            userActionView.onClearServerResult(show);
        }
    }

    /**
     * Passes the user to the view's showUser; this presenter keeps no copy of it.
     */
    public void showUser(User user) {
        UserActionView userActionView = (UserActionView) getView();
        if (userActionView != null) {
            userActionView.showUser(user);
        }
    }
    public void clearAll() {
        MainChatView contract = (MainChatView) model;
        contract.showError();
    }
    public void loadAll() {
        MainChatView contract = (MainChatView) model;
        contract.showLoading();
    }
}
