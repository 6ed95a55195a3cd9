package com.example.mvp.presenter.impl;

import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.CodeInfo;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.RandomCodes;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.CodeView;
import com.example.mvp.presenter2.QrCodePresenter2;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;

import java.util.List;

/**
 * Login and registration from a code: checks the code's account, looks for an account of the same
 * server on this device, and stores the accounts that logged in.
 */
public class CodePresenter extends ViewLifecycleCallbacks<QrCodePresenter2> implements CodeView {

    private CodeListener listener;

    public CodePresenter(QrCodePresenter2 presenter) {
        super(presenter);
    }

    @Override
    public void setCodeListener(CodeListener listener) {
        this.listener = listener;
    }

    /**
     * Login pressed.
     */
    @Override
    public void showCode(CodeInfo codeInfo) {
        if (listener != null) {
            listener.onCodeAdded(check(codeInfo), codeInfo, errorOf(codeInfo));
        }
    }

    /**
     * Register pressed.
     */
    @Override
    public void showCodeRemoved(CodeInfo codeInfo) {
        User user = codeInfo.getUser();
        // Automatic registration (or a register press without a name): the invitation's nickname with the random
        // suffix that RandomCodes.stripRandomSuffix takes off for display, and a random password if none was typed.
        if (TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getNickName())
                && PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO)) {
            user.setUserName(RandomCodes.appendRandomSuffix(user.getNickName()));
            if (TextUtils.isEmpty(user.getPassword())) {
                user.setPassword(RandomCodes.randomLengthDigits());
            }
        }
        if (listener != null) {
            listener.onCodeRemoved(check(codeInfo), codeInfo, errorOf(codeInfo));
        }
    }

    private int check(CodeInfo codeInfo) {
        ServerInfo serverInfo = codeInfo.getUser().getServerInfo();
        if (serverInfo == null || TextUtils.isEmpty(serverInfo.getServerUrl()) || serverInfo.getP5222() == 0) {
            return 1;
        }
        return errorOf(codeInfo) == null ? 0 : 2;
    }

    private String errorOf(CodeInfo codeInfo) {
        User user = codeInfo.getUser();
        if (TextUtils.isEmpty(user.getUserName())) {
            return SyimApp.getApplication().getString(R.string.user_name_not_be_empty);
        }
        if (user.getPassword() == null || user.getPassword().length() < 6) {
            return SyimApp.getApplication().getString(R.string.password_length_error);
        }
        return null;
    }

    /**
     * Tells whether another account of the user's server is already on this device (and which).
     */
    @Override
    public void showCodeUpdated(final User user) {
        final SmackBridge bridge = presenter.getService();
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                List<User> users = bridge == null ? null : bridge.getUsers();
                String serverId = user.getServerInfo().getServerId();
                if (users != null) {
                    for (User other : users) {
                        if (TextUtils.equals(serverId, other.getServerInfo().getServerId())
                                && !TextUtils.equals(user.getUserName(), other.getUserName())) {
                            presenter.showUser(true, other);
                            return;
                        }
                    }
                }
                presenter.showUser(false, user);
            }
        });
    }

    /**
     * Stores an account that has logged in, in place of the record its server had.
     */
    @Override
    public void showUserCode(final User user) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                UserUtil.deleteUserByServerId(user.getServerInfo().getServerId());
                UserUtil.saveUserInfoToDB(user);
            }
        });
    }

    /**
     * A new account was registered: the old record of its server goes.
     */
    @Override
    public void showUserCodeRemoved(final User user) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                UserUtil.deleteUserByServerId(user.getServerInfo().getServerId());
            }
        });
    }
}
