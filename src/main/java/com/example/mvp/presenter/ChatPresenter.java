/*
 * Posts chat storage work through SyimApp.post. showServer loads a roster and a server name for
 * the given port and hands both to the wrapped RosterGroupPresenter. showPort marks a message read
 * and then updates its status.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.Roster;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ServerPortView;
import com.example.mvp.presenter2.RosterGroupPresenter;

public class ChatPresenter extends ViewLifecycleCallbacks<RosterGroupPresenter> implements ServerPortView {
    public ChatPresenter(RosterGroupPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showServer(final String serverId, final int port, final String jid) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Both lookups are keyed by port as well as by jid or server id, and the roster is
                // shown before the group name.
                Roster roster = RosterUtil.getRoster(jid, port);
                String serverName = UserUtil.getServerNameByServerId(serverId, port);
                presenter.showRoster(roster);
                presenter.showGroupName(serverName);
            }
        });
    }

    @Override
    public void showPort(final String packageId, final int type, final int status) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Runs for every type, before any status update.
                ChatUtil.updateChatToReadByPackagetId(packageId);
                // 195 marks a voice call message
                if (type == 195) {
                    ChatUtil.updateVoiceCallMessageStatusSession(packageId, status);
                } else {
                    // For types other than 195, type itself is passed in place of status: type 3
                    // with status 7 becomes updateChatMessageStatus(packageId, 3).
                    ChatUtil.updateChatMessageStatus(packageId, type);
                }
            }
        });
    }
}
