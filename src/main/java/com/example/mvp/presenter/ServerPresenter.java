/*
 * Runs user account actions for the wrapped UserFilePresenter2 against the connection: avatar
 * upload, clearing chat messages, account deletion, an admin check and an account-changed
 * notification. Each outcome is a boolean sent to the matching presenter method. showUser,
 * showDeletedUser and showUpdatedUser look for the connection on the calling thread and report
 * false there at once. showAvatar and dismissProgress read it inside the posted runnable.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserAvatarView;
import com.example.mvp.presenter2.UserFilePresenter2;
import com.example.service.smack.SmackBridge;

import java.io.File;

public class ServerPresenter extends ViewLifecycleCallbacks<UserFilePresenter2> implements UserAvatarView {
    public ServerPresenter(UserFilePresenter2 presenter) {
        super(presenter);
    }

    @Override
    public void showAvatar(final User user, final File avatarFile) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Read inside the runnable, so a connection that is missing at that moment reports
                // showProgress(false).
                SmackBridge bridge = presenter.getService();
                if (bridge == null) {
                    showProgress(false);
                } else {
                    boolean result = bridge.setAvatar(user.getServerInfo().getServerId(), avatarFile, user.getJid());
                    showProgress(result);
                }
            }
        });
    }

    public void showProgress(boolean success) {
        presenter.showProgress(success);
    }

    public void setEnabled(boolean isConnected) {
        presenter.setEnabled(isConnected);
    }

    @Override
    public void showUser(final User user) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) { // 服务没启动
            setEnabled(false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    boolean result = bridge.clearChatMessage(user.getServerInfo().getServerId());
                    setEnabled(result);
                }
            });
        }
    }

    @Override
    public void showDeletedUser(final User user) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            presenter.setRefreshing(false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // setRefreshing gets false both for a failed delete and, in the branch above,
                    // for a missing connection.
                    boolean deleted = bridge.deleteAccount(user.getServerInfo().getServerId());
                    presenter.setRefreshing(deleted);
                }
            });
        }
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                SmackBridge bridge = presenter.getService();
                // With no connection nothing happens and no result reaches the view.
                if (bridge != null) {
                    bridge.notifyAccountChanged();
                }
            }
        });
    }

    @Override
    public void showUpdatedUser(final User user) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            presenter.showStatus(false, false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // hasOnline is true only when checkAdmin returned without throwing.
                    // showStatus(true, x) means x is a real answer. (false, false) means either no
                    // service or a failed query.
                    boolean hasOnline = false;
                    boolean result = false;
                    try {
                        result = bridge.checkAdmin(user.getServerInfo().getServerId());
                        hasOnline = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    presenter.showStatus(hasOnline, result);
                }
            });
        }
    }
}
