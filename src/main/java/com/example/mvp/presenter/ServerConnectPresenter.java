package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.MainChatView;
import com.example.mvp.presenter2.ContactPresenter;
import com.example.service.smack.SmackBridge;

public class ServerConnectPresenter extends ViewLifecycleCallbacks<ContactPresenter> implements MainChatView {

    public ServerConnectPresenter(ContactPresenter target) {
        super(target);
    }

    @Override
    public void dismissProgress() {
        // Without a service, false is reported at once.
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            notifyConnected(false);
            return;
        }
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                bridge.deleteAllChats();
                // Reports true after onTitleRightClick returns, whatever that call did.
                notifyConnected(true);
            }
        });
    }

    public void notifyConnected(boolean connected) {
        presenter.showFirst(connected);
    }

    @Override
    public void showEmpty() {
        // Same pattern as dismissProgress: clearAllData, then showSecond(true).
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            notifyDisconnected(false);
            return;
        }
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                bridge.clearAllData();
                notifyDisconnected(true);
            }
        });
    }

    public void notifyDisconnected(boolean disconnected) {
        presenter.showSecond(disconnected);
    }

    /**
     * 清除服务器上的聊天记录
     */
    @Override
    public void showLoading() {
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            notifyStatus(false);
            return;
        }
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Needs getMainUser to return a user with server info; an exception here is
                // not caught in this task.
                notifyStatus(bridge.clearChatMessage(bridge.getMainUser().getServerInfo().getServerId()));
            }
        });
    }

    public void notifyStatus(boolean isBlocked) {
        presenter.showThird(isBlocked);
    }

    /**
     * 获取主服务器用户
     */
    @Override
    public void showError() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The user is forwarded exactly as UserUtil returns it.
                User user = UserUtil.getMainServerUser();
                showUser(user);
            }
        });
    }

    public void showUser(User user) {
        presenter.showUser(user);
    }
}
