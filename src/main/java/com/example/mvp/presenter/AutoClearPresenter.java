/*
 * Turns auto-clear of chats on or off for a user through the presenter's SmackBridge, then reports
 * the outcome with showState. The bridge is read before the Runnable is posted. The local record
 * is updated only after setAutoClearChats returns true, so a failed server call leaves the stored
 * status as it was.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserStatusView;
import com.example.mvp.presenter2.UserStatusPresenter;
import com.example.service.smack.SmackBridge;

/**
 会话页面--管理其自动清除消息得功能
 */

public class AutoClearPresenter extends ViewLifecycleCallbacks<UserStatusPresenter> implements UserStatusView {

    public AutoClearPresenter(UserStatusPresenter target) {
        super(target);
    }

    @Override
    public void showUserState(final User user, final boolean onlineAuth) {
        final SmackBridge bridge = presenter.getService();
        // Without a bridge nothing is sent, and showState(false) reports failure right away.
        if (bridge == null) {
            presenter.showState(false);
            return;
        }
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                boolean ret = bridge.setAutoClearChats(user.getServerInfo().getServerId(), onlineAuth);
                if (ret) {
                    // The local record is keyed by the server URL and the P5222 port, while the
                    // server call uses the server id.
                    UserUtil.updateAutoClearChatsStatus(user.getServerInfo().getServerUrl(), user.getServerInfo().getP5222(), onlineAuth);
                }
                presenter.showState(ret);
            }
        });
    }
}
