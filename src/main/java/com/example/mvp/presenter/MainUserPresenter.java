/*
 * Loads the main server user for display, and shuts down a user's server on request. Each job runs
 * in a SyimApp.post runnable, and its result goes to the wrapped UserSettingPresenter.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserRemoveView;
import com.example.mvp.presenter2.UserSettingPresenter;

public class MainUserPresenter extends ViewLifecycleCallbacks<UserSettingPresenter> implements UserRemoveView {
    public MainUserPresenter(UserSettingPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Whatever UserUtil returns is forwarded without a null check.
                User user = UserUtil.getMainServerUser();
                showUser(user);
            }
        });
    }

    public void showUser(User user) {
        presenter.showUser(user);
    }


    @Override
    public void showUserRemoved(final User user) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // isDestroyed becomes true only when a service is present. shutdownServer runs
                // only then, so with no service showLoading receives false.
                boolean isDestroyed = false;
                if (getService() != null) {
                    isDestroyed = true;
                }

                boolean shutDown = false;
                if (isDestroyed) {
                    shutDown = getService().shutdownServer(user.getServerInfo().getServerId());
                }

                presenter.showLoading(shutDown);
            }
        });
    }
}
