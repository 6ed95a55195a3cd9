package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.User;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserNoteView;
import com.example.mvp.presenter2.UserNamePresenter;
import com.example.service.smack.SmackBridge;

public class ServerRenamePresenter extends ViewLifecycleCallbacks<UserNamePresenter> implements UserNoteView {
    public ServerRenamePresenter(UserNamePresenter presenter) {
        super(presenter);
    }

    @Override
    public void showUserNote(final User user, final String userNote) {
        // Without a service, false is reported at once on the calling thread. Otherwise the posted
        // check reports isPending's result.
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            showLoading(false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    boolean isPending = bridge.isPending(user.getServerInfo().getServerId(), userNote);
                    showLoading(isPending);
                }
            });
        }
    }

    public void showLoading(boolean isFilled) {
        presenter.showLoading(isFilled);
    }
}
