/*
 * Runs a room's server operations through the SmackBridge that the presenter supplies. Local
 * records change only after the server call succeeds. Each method reads the bridge before queuing
 * a Runnable through SyimApp.post. The Runnable turns a missing bridge into a false result through
 * a short-circuit and reports a boolean or count to a matching presenter setter. The one exception
 * is showInviteResult, which reports nothing. Local state lives in RoomUtil, ChatUtil and
 * ReminderManager, keyed either by jid with P5222 or by jidAndPort.
 */
package com.example.mvp.model.impl;

import com.example.adapter.RoomRosterAdapter;
import com.example.app.SyimApp;
import com.example.bean.Room;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RoomUtil;
import com.example.manager.ReminderManager;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.model.contract.RoomView;
import com.example.mvp.presenter2.RoomRosterPresenter;
import com.example.service.smack.SmackBridge;

/**
 * Room details: members, reminder flag, exit, dissolve, kick, clearing the history and adding a
 * member as friend. The room's owner jid is this account's jid.
 */
public class RoomModel extends ViewLifecycleCallbacks<RoomRosterPresenter> implements RoomView {

    public RoomModel(RoomRosterPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showRosters(final Room room) {
        // The bridge and adapter are both read before posting. The Runnable works on these
        // captured references even if the presenter changes them later.
        final SmackBridge bridge = presenter.getService();
        final RoomRosterAdapter adapter = presenter.getRosterAdapter();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // ok is false when either the bridge or the adapter is missing, and setRemind
                // still receives that false.
                boolean ok = bridge != null && adapter != null;
                if (ok) {
                    adapter.setRosters(bridge.getRoomRosters(room));
                }
                // setRemind carries the outcome of the roster load, not a reminder setting.
                presenter.setRemind(ok);
            }
        });
    }

    @Override
    public void showRemindResult(final Room room, final boolean remind) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // With no bridge, setNoDisturb is never called and the local flag stays unchanged.
                boolean ok = bridge != null && bridge.setNoDisturb(room.getServerId(), room.getJid(), remind);
                if (ok) {
                    // RoomUtil is keyed by jid and P5222, but ReminderManager is keyed by
                    // jidAndPort. Both are updated together so that the two stores agree.
                    RoomUtil.updateRemind(room.getJid(), room.getP5222(), remind);
                    if (remind) {
                        ReminderManager.getInstance().addRoomReminder(room.getJidAndPort());
                    } else {
                        ReminderManager.getInstance().removeRoomReminder(room.getJidAndPort());
                    }
                }
                // setAllowDelete receives the outcome of the remind change.
                presenter.setAllowDelete(ok);
            }
        });
    }

    /**
     * Leaves the room by giving up this account's membership.
     */
    @Override
    public void showExitResult(final Room room) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The owner jid is both the only member removed and the acting jid, so the account
                // removes itself.
                boolean ok = bridge != null && bridge.removeRoomMembers(room.getServerId(), room.getJid(),
                        new String[]{room.getOwnerJid()}, room.getOwnerJid());
                if (ok) {
                    // The local room record is deleted only after the server accepted the removal.
                    // A failure leaves the room listed.
                    RoomUtil.deleteRoom(room.getJid(), room.getP5222());
                }
                presenter.setExit(ok);
            }
        });
    }

    /**
     * Dissolves the room.
     */
    @Override
    public void showDeleteResult(final Room room) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // destroyRoom receives the whole Room rather than just its jid.
                boolean ok = bridge != null && bridge.destroyRoom(room.getServerId(), room);
                if (ok) {
                    RoomUtil.deleteRoom(room.getJid(), room.getP5222());
                }
                // setBlock receives the outcome of destroying the room.
                presenter.setBlock(ok);
            }
        });
    }

    /**
     * Clears the room's chat history.
     */
    @Override
    public void showBlockResult(final Room room) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The third argument is true here, while RosterModel passes false for a roster.
                boolean ok = bridge != null && bridge.sendClearChat(room.getServerId(), room.getJid(), true);
                if (ok) {
                    // Local chats, keyed by jidAndPort, are deleted only after the server call
                    // succeeded.
                    ChatUtil.deleteChatsByRoster(room.getJidAndPort());
                }
                presenter.setBlockResult(ok);
            }
        });
    }

    @Override
    public void showKickResult(final Room room, final String jid) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Only the given jid is removed, with the owner jid as the acting jid. No local
                // record changes after a kick.
                boolean ok = bridge != null && bridge.removeRoomMembers(room.getServerId(), room.getJid(),
                        new String[]{jid}, room.getOwnerJid());
                presenter.setBlockedResult(ok);
            }
        });
    }

    /**
     * Reports 2 for this account itself, 1 for a friend, 0 for anybody else, -1 without a service.
     */
    @Override
    public void showUserCheck(final String serverId, final String jid, int port) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // -1 stays when there is no bridge, which separates that case from a real 0.
                int count = -1;
                if (bridge != null) {
                    User user = bridge.getUser(serverId);
                    // A match on getUser's jid comes first, so the account's own jid gives 2 even
                    // if isFriend would also say true.
                    if (user != null && jid.equals(user.getJid())) {
                        count = 2;
                    } else {
                        // For example, a jid that is neither this account nor a friend gives
                        // isFriend false and a count of 0.
                        count = bridge.isFriend(serverId, jid) ? 1 : 0;
                    }
                }
                presenter.setCount(count);
            }
        });
    }

    /**
     * Sends a friend request; the view reports it at once.
     */
    @Override
    public void showInviteResult(final String serverId, final String jid) {
        final SmackBridge bridge = presenter.getService();
        // Without a bridge nothing is posted and the presenter hears nothing, the same as after a
        // send.
        if (bridge != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    bridge.sendFriendVerify(serverId, jid);
                }
            });
        }
    }
}
