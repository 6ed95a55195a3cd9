/*
 * Presenter for a UserPermissionView backed by a CodePresenter used as a CodeView. Code and user
 * changes (save, delete, add, remove and update) and a CodeListener go to the model. showUser and
 * getService work with the view. The model is cast directly, so these calls rely on it being a
 * CodeView.
 */
package com.example.mvp.presenter2;

import com.example.bean.CodeInfo;
import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.CodeView;
import com.example.mvp.presenter.impl.CodePresenter;
import com.example.mvp.view.activity.contract.UserPermissionView;
import com.example.service.smack.SmackBridge;

public class QrCodePresenter2 extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected CodeView buildModel() {
        return new CodePresenter(QrCodePresenter2.this);
    }
    public void saveCode(CodeInfo codeInfo) {
        CodeView codeView = (CodeView) model;
        codeView.showCode(codeInfo);
    }
    public void deleteCode(CodeInfo codeInfo) {
        CodeView codeView = (CodeView) model;
        codeView.showCodeRemoved(codeInfo);
    }
    public void showUser(boolean b, User user) {
        UserPermissionView userPermissionView = (UserPermissionView) getView();
        if (userPermissionView != null) {
            userPermissionView.setUserState(b, user);
        }
    }
    /**
     * Overrides the inherited getService to return the view's getService2 result, or null without
     * a view, so the service always comes from the attached screen.
     */
    @Override
    public SmackBridge getService() {
        UserPermissionView userPermissionView = (UserPermissionView) getView();
        if (userPermissionView != null) {
            return userPermissionView.getService2();
        }
        return null;
    }
    public void addUser(User user) {
        CodeView codeView = (CodeView) model;
        codeView.showUserCode(user);
    }
    public void removeUser(User user) {
        CodeView codeView = (CodeView) model;
        codeView.showUserCodeRemoved(user);
    }
    public void updateUser(User user) {
        CodeView codeView = (CodeView) model;
        codeView.showCodeUpdated(user);
    }
    /**
     * Registers the listener on the model, not on this presenter; whether a later call replaces or
     * adds to it is decided by the model's setCodeListener.
     */
    public void setListener(CodeView.CodeListener listener) {
        CodeView codeView = (CodeView) model;
        codeView.setCodeListener(listener);
    }
}
