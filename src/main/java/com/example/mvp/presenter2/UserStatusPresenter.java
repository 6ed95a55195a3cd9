/*
 * Presenter for a MenuView backed by an AutoClearPresenter used as a UserStatusView. updateStatus
 * goes to the model through getModel(), while showState and getService act on the view.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserStatusView;
import com.example.mvp.presenter.AutoClearPresenter;
import com.example.mvp.view.activity.contract.MenuView;
import com.example.service.smack.SmackBridge;

public class UserStatusPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected UserStatusView buildModel() {
        return new AutoClearPresenter(UserStatusPresenter.this);
    }
    /**
     * Tests getView() and then calls it again for the cast, where other presenters cast once and
     * test the result; both forms skip the call when no view is attached.
     */
    public void showState(boolean show) {
        if (getView() != null) {
            MenuView menuView = (MenuView) getView();
            menuView.setMenuVisible(show);
        }
    }
    public void updateStatus(User user, boolean show) {
        UserStatusView userStatusView = (UserStatusView) getModel();
        userStatusView.showUserState(user, show);
    }
    /**
     * Returns the view's getService2 result, or null without a view.
     */
    @Override
    public SmackBridge getService() {
        if (getView() != null) {
            MenuView menuView = (MenuView) getView();
            return menuView.getService2();
        }
        return null;
    }
}
