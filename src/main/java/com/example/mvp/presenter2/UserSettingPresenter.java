/*
 * Sends settings loading and user saves to a MainUserPresenter model typed as UserRemoveView. It
 * shows a user or a loading state on the attached UserDetailView, skipping the update when no view
 * is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserRemoveView;
import com.example.mvp.presenter.MainUserPresenter;
import com.example.mvp.view.activity.contract.UserDetailView;

public class UserSettingPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected UserRemoveView newModel(){
        return new MainUserPresenter(this);
    }

    public void loadSettings() {
        ((UserRemoveView) this.model).dismissProgress();
    }




    public void showUser(User user) {
        UserDetailView view = (UserDetailView) this.getView();
        if (view != null) {
            view.showUser(user);
        }
    }


    /**
     * The user goes unchanged to the model's showUserRemoved; the model cast has no null check.
     */
    public void saveUser(User result) {
        ((UserRemoveView) this.model).showUserRemoved(result);
    }

    public void showLoading(boolean result) {
        UserDetailView view = (UserDetailView) getView();
        if (view != null) {
            view.setLoading(result);
        }
    }


}
