package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.NameChangeView;
import com.example.mvp.presenter.UserEditPresenter;
import com.example.mvp.view.activity.contract.RosterDetailView;
import com.example.service.smack.SmackBridge;

/**
 * Connects a NameChangeView model, built as a UserEditPresenter, with a RosterDetailView view.
 */
public class RosterRemarkPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected NameChangeView newModel(){
        return new UserEditPresenter(this);
    }

    public void showResult(User user, String result) {
        ((NameChangeView) this.model).showUserName(user, result);
    }

    public void setResult(boolean result) {
        RosterDetailView view = (RosterDetailView) this.getView();
        if (view != null) {
            view.setLoading(result);
        }
    }

    /**
     * Returns null when no view is attached, so callers must handle a null service.
     */
    @Override
    public SmackBridge getService() {
        RosterDetailView view = (RosterDetailView) this.getView();
        return view == null ? null : view.getSmackService();
    }


    public void showNicknameResult(String showNickname, String s) {
        ((NameChangeView) this.model).showNameResult(showNickname, s);
    }


    /**
     * Passes the roster and the string to the model unchanged.
     */
    public void showNickname(Roster roster, String s) {
        ((NameChangeView) this.model).showRosterName(roster, s);
    }

}
