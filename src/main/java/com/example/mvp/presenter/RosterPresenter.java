/*
 * Serves the contact-select screen. dismissProgress lists the local part of each roster jid for
 * the main user, and showNickname sends a friend request built from a nickname and the server URL.
 * The main user is resolved on the calling thread; without one, null members or a false loading
 * flag are reported at once and nothing is posted.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.Roster;
import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.NicknameView;
import com.example.mvp.presenter2.ContactSelectPresenter;
import com.example.service.smack.SmackBridge;

import java.util.ArrayList;
import java.util.List;

public class RosterPresenter extends ViewLifecycleCallbacks<ContactSelectPresenter> implements NicknameView {
    public RosterPresenter(ContactSelectPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        User user = null;
        SmackBridge bridge = presenter.getConnection();
        if (bridge != null) {
            user = bridge.getMainUser();
        }

        if (user != null) {
            final User finalUser = user;
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // Rosters are looked up by the main user's jid and the server's P5222 port.
                    List<Roster> rosterList = RosterUtil.getRosters(finalUser.getJid(), finalUser.getServerInfo().getP5222());
                    // A null list and an empty list both become showMembers(null), never an empty
                    // list.
                    if (rosterList != null && rosterList.size() > 0) {
                        List<String> rosterNames = new ArrayList<String>();
                        for (Roster roster : rosterList) {
                            // Keeps the part before the first '@': "alice@host" gives "alice", and
                            // a jid with no '@' is kept whole.
                            String userName = roster.getJid().split("@")[0];
                            rosterNames.add(userName);
                        }
                        presenter.showMembers(rosterNames);
                    } else {
                        presenter.showMembers(null);
                    }
                }
            });
        } else {
            presenter.showMembers(null);
        }
    }

    @Override
    public void showNickname(final String nickname) {
        User user = null;
        final SmackBridge bridge = presenter.getConnection();
        if (bridge != null) {
            user = bridge.getMainUser();
        }

        if (user != null) {
            final User finalUser = user;
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A nickname "bob" on a server whose URL is "host" gives the jid
                        // "bob@host". The nickname is used as is, with no trimming or check.
                        String jid = nickname + "@" + finalUser.getServerInfo().getServerUrl();
                        boolean requested = bridge.addFriend(finalUser.getServerInfo().getServerId(), jid);
                        presenter.showLoading(requested);
                    } catch (Exception e) {
                        // Any exception from building the jid or from addFriend is reported as
                        // showLoading(false).
                        e.printStackTrace();
                        presenter.showLoading(false);
                    }
                }
            });
        } else {
            presenter.showLoading(false);
        }
    }
}
