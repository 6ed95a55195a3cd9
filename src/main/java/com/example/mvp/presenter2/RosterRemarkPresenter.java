/*
 * Three save paths, for a user's name, a nickname string and a roster remark, each pass their two
 * arguments unchanged to one model method. showLoading reports progress on the attached view, and
 * getService takes the SmackBridge from it. Model calls have no null check, so they throw if the
 * model field is null.
 */
package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.NameChangeView;
import com.example.mvp.presenter.UserEditPresenter;
import com.example.mvp.view.activity.contract.LoadingView;
import com.example.service.smack.SmackBridge;

/**
 * Connects a NameChangeView model, built as a UserEditPresenter, with a LoadingView view.
 */
public class RosterRemarkPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected NameChangeView newModel(){
        return new UserEditPresenter(this);
    }

    public void saveRemark(User user, String result) {
        ((NameChangeView) this.model).showUserName(user, result);
    }

    public void showLoading(boolean result) {
        LoadingView view = (LoadingView) this.getView();
        if (view != null) {
            view.setLoading(result);
        }
    }

    /**
     * Returns the view's getService2 result, or null while no view is attached.
     */
    @Override
    public SmackBridge getService() {
        LoadingView view = (LoadingView) this.getView();
        return view == null ? null : view.getService2();
    }


    public void saveNickname(String showNickname, String s) {
        ((NameChangeView) this.model).showNameResult(showNickname, s);
    }


    public void updateRosterRemark(Roster roster, String s) {
        ((NameChangeView) this.model).showRosterName(roster, s);
    }

}
