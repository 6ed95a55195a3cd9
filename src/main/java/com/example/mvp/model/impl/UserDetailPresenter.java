/*
 * Lists the accounts that UserUtil reports in an error state, logs one in again, or removes one
 * from the device. Work is queued through SyimApp.post, and results go to the presenter field
 * inherited from ViewLifecycleCallbacks. The SmackBridge comes from that presenter and is read
 * before posting.
 */
package com.example.mvp.model.impl;

import com.common.LoginResult;
import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserBlockView;
import com.example.mvp.presenter2.UserActionPresenter;
import com.example.service.smack.SmackBridge;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * Accounts logged in elsewhere: lists them, logs one in again, or gives one up on this device.
 */
public class UserDetailPresenter extends ViewLifecycleCallbacks<UserActionPresenter> implements UserBlockView {

    public UserDetailPresenter(UserActionPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The error state list is read from UserUtil, not from the bridge.
                presenter.showUnBind(UserUtil.getErrorStateUsers());
            }
        });
    }

    /**
     * Logs the account in with the password it carries; a success clears its error state.
     */
    @Override
    public void showBlocked(final User user) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // A missing bridge gives a null error, the same as a null result from login.
                XMPPError error = bridge == null ? null : bridge.login(user);
                if (error == null) {
                    // A null result is turned into a CONNECT_ERROR LoginResult, so showDetailError
                    // never receives null.
                    error = new LoginResult(LoginResult.LoginResultCode.CONNECT_ERROR);
                } else if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.SUCCESS)) {
                    UserUtil.updateUserStatus(user, 0);
                }
                presenter.showDetailError(user, error);
            }
        });
    }

    /**
     * Removes the account from this device.
     */
    @Override
    public void showUnblocked(final User user) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                String serverId = user.getServerInfo().getServerId();
                // The local record is deleted and setUnBind is called even without a bridge. Only
                // the removeAccount call on the bridge is skipped.
                if (bridge != null) {
                    bridge.removeAccount(serverId);
                }
                UserUtil.deleteUserByServerId(serverId);
                presenter.setUnBind();
            }
        });
    }
}
