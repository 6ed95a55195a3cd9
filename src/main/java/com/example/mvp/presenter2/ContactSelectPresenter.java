/*
 * Sends member searches and load requests to a RosterPresenter model typed as NicknameView. It
 * shows member lists and loading state on an attached GroupView, which also provides the
 * SmackBridge service. View calls are skipped, and getConnection returns null, while no view is
 * attached.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.NicknameView;
import com.example.mvp.presenter.RosterPresenter;
import com.example.mvp.view.activity.contract.GroupView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public class ContactSelectPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected NicknameView newModel(){
        return new RosterPresenter(this);
    }


    /**
     * The nickname list is shown through the view's showGroups, unchanged.
     */
    public void showMembers(List<String> nicknames) {
        GroupView view = (GroupView) getView();
        if (view != null) {
            view.showGroups(nicknames);
        }
    }

    public void searchMember(String user) {
        ((NicknameView) this.model).showNickname(user);
    }

    public void showLoading(boolean result) {
        GroupView view = (GroupView) this.getView();
        if (view != null) {
            view.setLoading(result);
        }
    }


    public void loadMembers() {
        ((NicknameView) this.model).dismissProgress();
    }





    /**
     * This is a separate method, not an override of getService. It returns the view's getService
     * result, or null without a view.
     */
    public SmackBridge getConnection() {
        GroupView view = (GroupView) this.getView();
        if (view == null) {
            return null;
        } else {
            return view.getService();
        }
    }



}
