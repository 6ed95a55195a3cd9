/*
 * saveName passes a user and a nickname to a ServerRenamePresenter model typed as UserNoteView.
 * showLoading sets progress on the attached ProgressView, which also supplies the SmackBridge
 * through getService2. Both view-side methods do nothing, or return null, while no view is
 * attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserNoteView;
import com.example.mvp.presenter.ServerRenamePresenter;
import com.example.mvp.view.activity.contract.ProgressView;
import com.example.service.smack.SmackBridge;

public class UserNamePresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected UserNoteView newModel() {
        return new ServerRenamePresenter(this);
    }

    /**
     * The model cast has no null check, so this throws if the model field is null.
     */
    public void saveName(User user, String nickname) {
        ((UserNoteView) this.model).showUserNote(user, nickname);
    }

    public void showLoading(boolean result) {
        ProgressView view = (ProgressView) this.getView();
        if (view != null) {
            view.setProgress(result);
        }
    }

    @Override
    public SmackBridge getService() {
        ProgressView view = (ProgressView) this.getView();
        if (view != null) {
            return view.getService2();
        }
        return null;
    }

}
