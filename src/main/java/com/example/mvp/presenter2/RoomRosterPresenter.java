/*
 * Pairs a RoomModel, typed as the model-contract RoomView, with an attached activity-contract
 * RoomRosterView. Each room action forwards its arguments unchanged to one model method. Each
 * setter pushes one boolean or count onto one view method, often under a different name, for
 * example setBlock to setMuted and setExit to setAdmin. View calls are skipped while no view is
 * attached, and getService and getRosterAdapter return null then. Model calls have no null check,
 * so they throw if the model field is null.
 */
package com.example.mvp.presenter2;

import com.example.adapter.RoomRosterAdapter;
import com.example.bean.Room;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.model.contract.RoomView;
import com.example.mvp.model.impl.RoomModel;
import com.example.mvp.view.activity.contract.RoomRosterView;
import com.example.service.smack.SmackBridge;

public class RoomRosterPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    /**
     * Passes this presenter to the RoomModel constructor. The model-contract RoomView used in the
     * casts below is a different type from the RoomRosterView used for the view.
     */
    protected RoomView newModel(){
        return new RoomModel(this);
    }

    public void joinRoom(Room room) {
        ((RoomView) this.model).showRosters(room);
    }

    public void setRemind(boolean remind) {
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.setLoading(remind);
        }
    }

    public void setRoomStatus(Room room, boolean remind) {
        ((RoomView) this.model).showRemindResult(room, remind);
    }

    public void setAllowDelete(boolean delete) {
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.setEmpty(delete);
        }
    }

    public void leaveRoom(Room id) {
        ((RoomView) this.model).showExitResult(id);
    }


    public void setExit(boolean exit) {
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.setAdmin(exit);
        }
    }

    public void kickMember(Room room) {
        ((RoomView) this.model).showDeleteResult(room);
    }




    public void setBlock(boolean blocked) {
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.setMuted(blocked);
        }
    }

    /**
     * Reads the model through getModel() rather than the model field used by the other room
     * actions.
     */
    public void dismissRoom(Room room) {
        ((RoomView) getModel()).showBlockResult(room);
    }

    public void setBlockResult(boolean result){
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.setOnline(result);
        }
    }

    public void renameRoom(Room room, String rid) {
        ((RoomView) this.model).showKickResult(room, rid);
    }

    /**
     * Unlike the other setters, this one checks getView() and then calls it again for the cast,
     * instead of keeping the view in a local.
     */
    public void setBlockedResult(boolean result){
        if (this.getView() != null) {
            ((RoomRosterView) this.getView()).setOwner(result);
        }
    }


    public void inviteMember(String available, String content, int appBus) {
        ((RoomView) this.model).showUserCheck(available, content, appBus);
    }

    /**
     * The count is forwarded with no range check, so zero or negative values reach the view as
     * given.
     */
    public void setCount(int count){
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.setCount(count);
        }
    }

    public void updateRoomField(String content, String show) {
        ((RoomView) this.model).showInviteResult(content,show);
    }

    public void notifyAdapter() {
        RoomRosterView view = (RoomRosterView) this.getView();
        if (view != null) {
            view.notifyRosterChanged();
        }
    }



    /**
     * Overrides the base service lookup to take the SmackBridge from the view's getService2, and
     * returns null while no view is attached.
     */
    @Override
    public SmackBridge getService() {
        RoomRosterView view = (RoomRosterView) this.getView();
        return view == null ? null : view.getService2();
    }


    /**
     * The adapter is whatever the view's refresh() returns; null without a view, so callers must
     * check.
     */
    public RoomRosterAdapter getRosterAdapter() {
        RoomRosterView view = (RoomRosterView) getView();
        if (view != null) {
            return view.refresh();
        }
        return null;
    }
}
