/*
 * Serves the invitation screen. It fetches a registration code from the main user's server, builds
 * shareable invitation content from a nickname and code, lists contact names, and cancels a
 * pending code request. The work runs in Runnables passed to SyimApp.post, each reading the
 * SmackBridge from getService3 when it runs. Results go back through showItem for the code,
 * showItemAlt for the built content and showItems for names. The fetch and build paths report
 * failure by passing null.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.CodeInfo;
import com.example.bean.Roster;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.GroupNameView;
import com.example.mvp.presenter2.ServiceListPresenter;
import com.example.service.smack.SmackBridge;
import com.galrivex.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 *
 */

public class InvitationCodePresenter extends ViewLifecycleCallbacks<ServiceListPresenter>
        implements GroupNameView {

    public InvitationCodePresenter(ServiceListPresenter target) {
        super(target);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                SmackBridge bridge = presenter.getService3();
                if (bridge == null) {
                    showInvitationCode(null);
                    return;
                }
                try {
                    // A missing main user or server info throws here, and the catch turns that,
                    // like any fetch error, into showInvitationCode(null).
                    String code = bridge.fetchRegCode(bridge.getMainUser().getServerInfo().getServerId());
                    showInvitationCode(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    showInvitationCode(null);
                }
            }
        });
    }

    /**
     * showEmpty shows nothing; it cancels the invitation-code request by its tag string.
     */
    @Override
    public void showEmpty() {
        //取消邀请码操作
        OkHttpClientManager.getInstance().cancelTask("requestInvitationCodeTag");
    }

    public void showInvitationCode(String code) {
        presenter.showItem(code);
    }

    @Override
    public void showGroupName(final String nickName, final String regCode) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // There is no null check on getService3 here, so a missing bridge or user ends
                    // up in the catch and reports null.
                    User user = presenter.getService3().getMainUser();
                    ServerInfo serverInfo = user.getServerInfo();
                    CodeInfo.InvitationCodeBuilder builder = new CodeInfo.InvitationCodeBuilder();
                    // The builder gets the main user's server info, the given nickname and
                    // regCode, the literal key value and the user name as inviter; getContent
                    // gives the string passed on.
                    CodeInfo codeInfo = builder.serverInfo(serverInfo).nickName(nickName).regCode(regCode).key("Key").
                            inviterJid(user.getUserName()).build();
                    String content = codeInfo.getContent();
                    showInvitationResult(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    showInvitationResult(null);
                }
            }
        });
    }

    public void showInvitationResult(String code) {
        presenter.showItemAlt(code);
    }

    @Override
    public void showLoading() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                SmackBridge bridge = presenter.getService3();
                if (bridge != null) {
                    User user = bridge.getMainUser();
                    if (user != null) {
                        String userName = user.getJid();
                        int port = user.getServerInfo().getP5222();
                        List<Roster> originRosters = RosterUtil.getRosters(userName, port);
                        // When the bridge, the user or the roster list is missing or empty,
                        // showItems is not called at all.
                        if (originRosters != null && originRosters.size() > 0) {
                            List<String> filteredRosters = new ArrayList<>(originRosters.size());
                            for (Roster roster : originRosters) {
                                // Keeps the part before '@', so name@host becomes name; a jid with
                                // no '@' is kept whole.
                                String rosterName = roster.getJid().split("@")[0];
                                filteredRosters.add(rosterName);
                            }
                            showRosterJids(filteredRosters);
                        }
                    }
                }
            }
        });
    }

    public void showRosterJids(List<String> filteredRosters){
        presenter.showItems(filteredRosters);
    }
}
