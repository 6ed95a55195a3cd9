/*
 * The model is the presenter-package ChatPresenter, built with this presenter. addRosterItem and
 * updateGroup hand it a string and two ints unchanged, while showRoster and showGroupName update
 * the view only when one is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ServerPortView;
import com.example.mvp.presenter.ChatPresenter;
import com.example.mvp.view.activity.contract.RosterDetailView;

/**
 * Connects a ServerPortView model with a RosterDetailView view.
 */
public class RosterGroupPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    /**
     * The single-type import makes ChatPresenter here the presenter-package class, not the
     * presenter2 ChatPresenter of the same simple name.
     */
    protected ServerPortView newModel() {
        return new ChatPresenter(this);
    }

    public void addRosterItem(String jid,int port,String password) {
        ((ServerPortView)this.model).showServer(jid,port,password);
    }

    public void showRoster(Roster server) {
        RosterDetailView view = (RosterDetailView) this.getView();
        if (view != null) {
            view.showRoster(server);
        }
    }

    public void showGroupName(String group) {
        RosterDetailView view = (RosterDetailView) this.getView();
        if (view != null)
            view.showName(group);
    }

    public void updateGroup(String jid, int port,int folderId) {
        ((ServerPortView)this.model).showPort(jid,port,folderId);
    }
}
