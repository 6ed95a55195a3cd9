package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ServerPortView;
import com.example.mvp.model.impl.ChatModel;
import com.example.mvp.view.activity.contract.RosterGroupView;

/**
 * Connects a ServerPortView model with a RosterGroupView view.
 */
public class RosterGroupPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected ServerPortView newModel() {
        return new ChatModel(this);
    }

    /**
     * Passes the jid, port and password to the model unchanged.
     */
    public void showConnect(String jid,int port,String password) {
        ((ServerPortView)this.model).showServer(jid,port,password);
    }

    public void setServer(Roster server) {
        RosterGroupView view = (RosterGroupView) this.getView();
        if (view != null) {
            view.showRoster(server);
        }
    }

    /**
     * Does nothing when no view is attached.
     */
    public void setGroup(String group) {
        RosterGroupView view = (RosterGroupView) this.getView();
        if (view != null)
            view.showName(group);
    }

    public void showConnectionResult(String jid, int port,int folderId) {
        ((ServerPortView)this.model).showPort(jid,port,folderId);
    }
}
