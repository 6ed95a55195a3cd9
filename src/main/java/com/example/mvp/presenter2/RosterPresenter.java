package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.model.contract.RosterView;
import com.example.mvp.model.impl.RosterModel;
import com.example.mvp.view.activity.contract.RosterEditView;
import com.example.service.smack.SmackBridge;

/**
 * Connects a RosterView model with a RosterEditView view. View updates are skipped while no view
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


    public void showStar(Roster rosters, boolean star) {
        ((RosterView) this.model).showRemindResult(rosters, star);
    }

    public void setStar(boolean star) {
        RosterEditView view = (RosterEditView) this.getView();
        if (view != null) {
            view.setLoading(star);
        }
    }

    public void showStarResult(Roster rosters, boolean star) {
        ((RosterView) this.model).showStateResult(rosters, star);
    }

    public void setNrBlue(boolean blue){
        RosterEditView view = (RosterEditView) this.getView();
        if (view != null) {
            view.setEditable(blue);
        }
    }

    /**
     * Reads the model through getModel(), and the result must be a RosterView.
     */
    public void showNrBlueResult(Roster id) {
        ((RosterView) this.getModel()).showRosterDeleted(id);
    }

    /**
     * Skipped when no view is attached.
     */
    public void setClear(boolean clear){
        if (this.getView() != null) {
            RosterEditView view = (RosterEditView) this.getView();
            if (view != null) {
                view.setSaved(clear);
            }
        }
    }


    /**
     * Returns null without a view, so callers must check before using the service.
     */
    @Override
    public SmackBridge getService() {
        RosterEditView view = (RosterEditView) this.getView();
        return view == null ? null : view.getSmackService();
    }

}
