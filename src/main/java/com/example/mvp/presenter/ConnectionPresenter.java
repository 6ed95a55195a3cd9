package com.example.mvp.presenter;

import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.MemberCheckView;
import com.example.mvp.presenter2.ConnectPresenter;

public class ConnectionPresenter extends ViewLifecycleCallbacks<ConnectPresenter> implements MemberCheckView {
    public ConnectionPresenter(ConnectPresenter presenter) {
        super(presenter);
    }

    @Override
    public boolean isMember(String serverAddress, int port, String jid) {
        // Runs on the caller's thread rather than through SyimApp.post, and returns
        // sendVerifyCode's result as is.
        return getService().sendVerifyCode(serverAddress, port, jid);
    }
}
