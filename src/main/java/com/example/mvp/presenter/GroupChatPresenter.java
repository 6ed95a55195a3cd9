/*
 * Loads contacts for room creation, creates a multi-user chat room and sends room invitations
 * through the presenter's SmackBridge. The network steps run in Runnables passed to SyimApp.post,
 * and each reports a boolean back: creation through showLoading and invitations through
 * setEnabled. A missing bridge reports false right away and posts nothing.
 */
package com.example.mvp.presenter;

import com.example.adapter.RosterSelectionAdapter;
import com.example.app.SyimApp;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.RoomCreateView;
import com.example.mvp.presenter2.RosterSelectionPresenter;
import com.example.service.smack.SmackBridge;

import java.util.HashMap;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊天
 *
 */

public class GroupChatPresenter extends ViewLifecycleCallbacks<RosterSelectionPresenter> implements RoomCreateView {

    public GroupChatPresenter(RosterSelectionPresenter target) {
        super(target);
    }

    /**
     * 加载联系人列表
     */
    @Override
    public void dismissProgress() {
        final RosterSelectionAdapter adapter = presenter.getAdapter();
        // With no adapter, neither loadRosters nor finishSelection runs.
        if (adapter == null)
            return;
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The rosters load before finishSelection, so the presenter sees the refreshed
                // adapter.
                adapter.loadRosters();
                reloadRosters();
            }
        });
    }

    public void reloadRosters() {
        presenter.finishSelection();
    }

    @Override
    public void showCreateResult(final String jid, final String title, final String desc, final HashMap<String, String> members, final String[] jids) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            notifyRoomCreated(false);
            return;
        }
        // 异步请求
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                MultiUserChat chat = bridge.createRoomChat(jid, title, desc, members, jids);
                // Creation counts as a success only when createRoomChat returns a non-null
                // MultiUserChat.
                notifyRoomCreated(chat != null);
            }
        });
    }

    public void notifyRoomCreated(boolean created) {
        presenter.showLoading(created);
    }

    //邀请
    @Override
    public void showCreated(final String roomId, final String roomName, final String message, final String[] rosters) {
        final SmackBridge bridge = presenter.getService();
        // The bridge is read before posting, so the Runnable uses the instance found at call time.
        if (bridge == null) {
            notifyInvited(false);
            return;
        }
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The boolean from inviteToRoom goes straight to setEnabled.
                boolean ret = bridge.inviteToRoom(roomId, roomName, message, rosters);
                notifyInvited(ret);
            }
        });
    }

    public void notifyInvited(boolean inviting) {
        presenter.setEnabled(inviting);
    }
}
