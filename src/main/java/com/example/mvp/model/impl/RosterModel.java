/*
 * Runs a friend's server operations through the SmackBridge that the presenter supplies. Local
 * records change only after the server call succeeds. Each method reads the bridge, queues a
 * Runnable through SyimApp.post, and reports the boolean outcome through its own presenter setter.
 * A missing bridge counts as failure.
 */
package com.example.mvp.model.impl;

import com.example.app.SyimApp;
import com.example.bean.Roster;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.manager.ReminderManager;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.model.contract.RosterView;
import com.example.mvp.presenter2.RosterPresenter;
import com.example.service.smack.SmackBridge;

/**
 * Roster details: the reminder flag, deleting the friend and clearing the chat history.
 */
public class RosterModel extends ViewLifecycleCallbacks<RosterPresenter> implements RosterView {

    public RosterModel(RosterPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showRemindResult(final Roster roster, final boolean remind) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // A missing bridge short-circuits to false, so the remind flag is changed neither
                // on the server nor locally.
                boolean ok = bridge != null && bridge.setNoDisturb(roster.getServerId(), roster.getJid(), remind);
                if (ok) {
                    // RosterUtil is keyed by jid and port, while ReminderManager uses jidAndPort.
                    RosterUtil.updateRemind(roster.getJid(), roster.getPort(), remind);
                    if (remind) {
                        ReminderManager.getInstance().addRosterReminder(roster.getJidAndPort());
                    } else {
                        ReminderManager.getInstance().removeRosterReminder(roster.getJidAndPort());
                    }
                }
                // setStar receives the outcome of the remind change.
                presenter.setStar(ok);
            }
        });
    }

    @Override
    public void showStateResult(final Roster roster, final boolean isAdmin) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // isAdmin is not used here. The outcome depends only on deleteFriend.
                boolean ok = bridge != null && bridge.deleteFriend(roster.getServerId(), roster.getJid());
                if (ok) {
                    // The local roster is deleted only when the server deletion succeeded.
                    RosterUtil.deleteRoster(roster.getJid(), roster.getPort());
                }
                presenter.setNrBlue(ok);
            }
        });
    }

    /**
     * Clears the chat history on both sides.
     */
    @Override
    public void showRosterDeleted(final Roster roster) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // false is passed here, while RoomModel passes true for rooms.
                boolean ok = bridge != null && bridge.sendClearChat(roster.getServerId(), roster.getJid(), false);
                if (ok) {
                    ChatUtil.deleteChatsByRoster(roster.getJidAndPort());
                }
                // Local chats keyed by jidAndPort are deleted before setClear reports the outcome.
                presenter.setClear(ok);
            }
        });
    }
}
