/*
 * Roster changes that come with a boolean go to a RosterModel through the model-contract
 * RosterView. Single boolean flags go to the activity-contract RoomInfoView, whose getService2
 * also supplies the SmackBridge. Both simple names also exist in other contract packages, so the
 * imports decide which interfaces are meant.
 */
package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.model.contract.RosterView;
import com.example.mvp.model.impl.RosterModel;
import com.example.mvp.view.activity.contract.RoomInfoView;
import com.example.service.smack.SmackBridge;

/**
 * Connects a RosterView model with a RoomInfoView view. View updates are skipped while no view
 * is attached.
 */
public class RosterPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected RosterView newModel(){
        return new RosterModel(this);
    }


    public void addRoster(Roster rosters, boolean star) {
        ((RosterView) this.model).showRemindResult(rosters, star);
    }

    public void setStar(boolean star) {
        RoomInfoView view = (RoomInfoView) this.getView();
        if (view != null) {
            view.setLoading(star);
        }
    }

    public void removeRoster(Roster rosters, boolean star) {
        ((RosterView) this.model).showStateResult(rosters, star);
    }

    public void setNrBlue(boolean blue){
        RoomInfoView view = (RoomInfoView) this.getView();
        if (view != null) {
            view.setEditable(blue);
        }
    }

    /**
     * Reads the model through getModel() instead of the model field; the cast still assumes a
     * RosterView model.
     */
    public void updateRoster(Roster id) {
        ((RosterView) this.getModel()).showRosterDeleted(id);
    }

    /**
     * The view is null-checked twice, once through getView() and again after the cast. Either
     * check alone skips the update when no view is attached.
     */
    public void setClear(boolean clear){
        if (this.getView() != null) {
            RoomInfoView view = (RoomInfoView) this.getView();
            if (view != null) {
                view.setSaved(clear);
            }
        }
    }


    @Override
    public SmackBridge getService() {
        RoomInfoView view = (RoomInfoView) this.getView();
        return view == null ? null : view.getService2();
    }

}
