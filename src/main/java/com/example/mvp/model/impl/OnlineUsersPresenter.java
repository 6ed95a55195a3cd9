package com.example.mvp.model.impl;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.manager.ReminderManager;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserRemindView;
import com.example.mvp.presenter2.UserListPresenter;
import com.example.service.smack.SmackBridge;

/**
 * Message reminders per sub-server account: lists the accounts and stores a changed switch.
 */
public class OnlineUsersPresenter extends ViewLifecycleCallbacks<UserListPresenter> implements UserRemindView {

    public OnlineUsersPresenter(UserListPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                presenter.notifyAdapter(UserUtil.getSubServerUsers());
            }
        });
    }

    /**
     * Sets the account's remind flag on its server, then here; the result goes back with the row
     * position.
     */
    @Override
    public void showRemindState(final int position, final User user, final boolean remind) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // "*" stands for the whole server, as in the server's stopFriends list.
                String serverId = user.getServerInfo().getServerId();
                boolean ok = bridge != null && bridge.setNoDisturb(serverId, "*", remind);
                if (ok) {
                    UserUtil.updateRemind(user.getServerInfo().getServerUrl(), user.getServerInfo().getP5222(), remind);
                    if (remind) {
                        ReminderManager.getInstance().addUserReminder(serverId);
                    } else {
                        ReminderManager.getInstance().removeUserReminder(serverId);
                    }
                }
                presenter.setOffline(position, ok);
            }
        });
    }
}
