/*
 * Posts two jobs for the wrapped UserFilePresenter: showing the main server user, and sending one
 * avatar file to every stored user account through the connection. The avatar job sorts users by
 * whether setAvatar returned true or false, then reports both lists in one call.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.FileSelectView;
import com.example.mvp.presenter2.UserFilePresenter;
import com.example.service.smack.SmackBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserListPresenter extends ViewLifecycleCallbacks<UserFilePresenter> implements FileSelectView {
    public UserListPresenter(UserFilePresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                User mainUser = UserUtil.getMainServerUser();
                showUser(mainUser);
            }
        });
    }

    public void showUser(User mainUser) {
        presenter.showUser(mainUser);
    }

    @Override
    public void showSelectedFile(final File avatarFile) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<User> userArrayList = UserUtil.getAllUserInfoFromDB();
                final SmackBridge bridge = presenter.getService();
                // A null user list or a missing connection gives showMembers(null, null), which
                // differs from the two empty lists sent when there are zero users.
                if (userArrayList == null || bridge == null) {
                    showMembers(null, null);
                } else {
                    // Both lists are sized to the full user count, because either one may end up
                    // holding every user.
                    final List<User> sentUserList = new ArrayList<User>(userArrayList.size());
                    final List<User> notSentUserList = new ArrayList<User>(userArrayList.size());
                    if (userArrayList.size() == 0) {
                        showMembers(sentUserList, notSentUserList);
                    } else {
                        // Calls run one after another in list order. With three users where only
                        // the second fails, the sent list holds users 1 and 3 and the not-sent
                        // list holds user 2.
                        for (User user : userArrayList) {
                            boolean avatarSet = bridge.setAvatar(user.getServerInfo().getServerId(), avatarFile, user.getJid());
                            if (avatarSet) {
                                sentUserList.add(user);
                            } else {
                                notSentUserList.add(user);
                            }
                        }
                        showMembers(sentUserList, notSentUserList);
                    }
                }
            }
        });
    }

    public void showMembers(List<User> sentUserList, List<User> unsentUserList) {
        presenter.showMembers(sentUserList, unsentUserList);
    }
}
