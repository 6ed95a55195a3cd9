/*
 * Sends a user's note text to the connection's changePassword for that user's server and reports
 * the boolean result to the wrapped UserNamePresenter through showLoading.
 */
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
        // change reports changePassword's result.
        final SmackBridge bridge = presenter.getService();
        if (bridge == null) {
            showLoading(false);
        } else {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // userNote is passed unchanged as the new value, and no local record is
                    // updated here.
                    boolean changed = bridge.changePassword(user.getServerInfo().getServerId(), userNote);
                    showLoading(changed);
                }
            });
        }
    }

    public void showLoading(boolean isFilled) {
        presenter.showLoading(isFilled);
    }
}
