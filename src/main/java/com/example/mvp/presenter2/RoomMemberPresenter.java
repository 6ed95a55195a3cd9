/*
 * Hands a room given to loadRoster to a model built from the presenter-package
 * RoomMemberPresenter, and shows roster lists given to showRoster on the attached view.
 */
package com.example.mvp.presenter2;

import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.RoomInfoView;
import com.example.mvp.view.activity.contract.RosterView;
import com.example.service.smack.SmackBridge;

import java.util.List;

/**
 * Connects a RoomInfoView model with a RosterView view.
 */
public class RoomMemberPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    /**
     * The fully qualified name selects the presenter-package class that shares this class's simple
     * name.
     */
    protected RoomInfoView newModel(){
        return new com.example.mvp.presenter.RoomMemberPresenter(this);
    }


    public void loadRoster(Room room) {
        ((RoomInfoView) this.model).showRoom(room);
    }

    public void showRoster(List<Roster> result) {
        RosterView view = (RosterView) this.getView();
        if (view != null) {
            view.showRosters(result);
        }
    }

    /**
     * Overrides the base lookup to read the connection from the view's getService2, and yields
     * null while no view is attached.
     */
    @Override
    public SmackBridge getService() {
        RosterView view = (RosterView) this.getView();
        return view == null ? null : view.getService2();
    }

}
