/*
 * Presenter for a SettingsView backed by com.example.mvp.presenter.ServerPresenter, used as a
 * UserAvatarView. Adding, removing and updating users, avatar upload and refresh go to the model.
 * Switch, enabled and status changes and getService go to the view, each only when a view is
 * attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserAvatarView;
import com.example.mvp.view.activity.contract.SettingsView;
import com.example.service.smack.SmackBridge;

import java.io.File;

public class UserFilePresenter2 extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected UserAvatarView buildModel() {
        return new com.example.mvp.presenter.ServerPresenter(UserFilePresenter2.this);
    }
    /**
     * The presenter methods and the view methods have different names. showProgress calls
     * setSwitchOn, setEnabled calls onClearServerResult, and setRefreshing calls the view's
     * setEnabled. The view's setEnabled is therefore reached through setRefreshing.
     */
    public void showProgress(boolean show) {
        SettingsView settingsView = (SettingsView) getView();
        if (settingsView != null) {
            settingsView.setSwitchOn(show);
        }
    }
    @Override
    public SmackBridge getService() {
        SettingsView settingsView = (SettingsView) getView();
        if (settingsView != null) {
            return settingsView.getService();
        }
        return null;
    }
    public void addUser(User user) {
        UserAvatarView contract = (UserAvatarView) model;
        contract.showUser(user);
    }
    public void setEnabled(boolean show) {
        SettingsView settingsView = (SettingsView) getView();
        if (settingsView != null) {
            settingsView.onClearServerResult(show);
        }
    }
    public void removeUser(User user) {
        UserAvatarView contract = (UserAvatarView) model;
        contract.showDeletedUser(user);
    }
    public void setRefreshing(boolean show) {
        SettingsView settingsView = (SettingsView) getView();
        if (settingsView != null) {
            settingsView.setEnabled(show);
        }
    }
    /**
     * Both flags go to setSwitchStates in the same order.
     */
    public void showStatus(boolean show, boolean show2) {
        SettingsView settingsView = (SettingsView) getView();
        if (settingsView != null) {
            settingsView.setSwitchStates(show, show2);
        }
    }
    public void refresh() {
        UserAvatarView contract = (UserAvatarView) model;
        contract.dismissProgress();
    }
    public void updateUser(User user) {
        UserAvatarView contract = (UserAvatarView) model;
        contract.showUpdatedUser(user);
    }
    /**
     * The user and file go to the model's showAvatar unchanged; this method makes no checks on the
     * file.
     */
    public void uploadFile(User user, File file) {
        UserAvatarView contract = (UserAvatarView) model;
        contract.showAvatar(user, file);
    }
}
