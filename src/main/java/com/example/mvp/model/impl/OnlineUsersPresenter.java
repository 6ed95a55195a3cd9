package com.example.mvp.model.impl;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.manager.ReminderManager;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserRemindView;
import com.example.mvp.presenter2.UserListPresenter;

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
     * Stores the remind flag of the account and updates the reminder list; the result goes back
     * with the row position.
     */
    @Override
    public void showRemindState(final int position, final User user, final boolean remind) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = UserUtil.updateRemind(user.getServerInfo().getServerUrl(),
                        user.getServerInfo().getP5222(), remind) > 0;
                if (ok) {
                    String serverId = user.getServerInfo().getServerId();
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
