/*
 * Applies three renames through the connection and copies each confirmed one into local storage: a
 * server name, the main user's nickname and a roster alias. Each outcome reaches the wrapped
 * RosterRemarkPresenter as a single showLoading boolean. showUserName and showNameResult check the
 * connection on the calling thread and report false there. showRosterName checks inside its
 * runnable and reports nothing when the connection is missing.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.Roster;
import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.NameChangeView;
import com.example.mvp.presenter2.RosterRemarkPresenter;
import com.example.service.smack.SmackBridge;

public class UserEditPresenter extends ViewLifecycleCallbacks<RosterRemarkPresenter> implements NameChangeView {
    public UserEditPresenter(RosterRemarkPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showUserName(final User user, final String name) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            showLoading(false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // The local server name, keyed by server URL and port, changes only when
                    // renamed returns true. The view gets that same boolean.
                    boolean renamed = bridge.setServerName(user.getServerInfo().getServerId(), name);
                    if (renamed) {
                        // Local rows are matched by server URL and the P5222 port, while the
                        // remote call above used the server id.
                        UserUtil.updateServerName(user.getServerInfo().getServerUrl(),
                                user.getServerInfo().getP5222(), name);
                    }
                    showLoading(renamed);
                }
            });
        }
    }

    public void showLoading(boolean isFilled) {
        presenter.showLoading(isFilled);
    }

    @Override
    public void showNameResult(final String jid, final String nickname) {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            showLoading(false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // The main user's nickname is stored locally only when setNickName confirms it.
                    boolean nickNameSet = bridge.setNickName(jid, nickname);
                    if (nickNameSet) {
                        // updateMainUserNickName takes only the nickname, so the jid passed to
                        // setNickName plays no part in the local update.
                        UserUtil.updateMainUserNickName(nickname);
                    }
                    showLoading(nickNameSet);
                }
            });
        }
    }

    @Override
    public void showRosterName(final Roster roster, final String name) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                SmackBridge bridge = presenter.getService();
                // There is no else branch: with no connection the runnable ends without calling
                // showLoading, so the view gets no result.
                if (bridge != null) {
                    // Success needs both aliasSet and at least one updated alias row. An update
                    // count of 0 reports false.
                    boolean aliasSet = bridge.setFriendAlias(roster.getServerId(), roster.getJid(), name);
                    if (aliasSet) {
                        // Rows are matched by roster jid and port. An alias accepted remotely with
                        // no matching local row gives 0 rows and so showLoading(false).
                        int affectedRowCount = RosterUtil.updateAlias(roster.getJid(), roster.getPort(), name);
                        showLoading(affectedRowCount > 0);
                    } else {
                        showLoading(false);
                    }
                }
            }
        });
    }
}
