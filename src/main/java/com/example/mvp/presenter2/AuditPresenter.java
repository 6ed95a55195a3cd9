/*
 * Forwards audit actions and receipts to a model built from the presenter-package AuditPresenter,
 * and pushes loading, empty, pending-list and refresh updates onto the attached view, which also
 * supplies the AuditAdapter and the SmackBridge connection. Two interfaces share the simple name
 * AuditView. The imported one types the view, while the fully qualified
 * com.example.mvp.contract.AuditView types the model, so every cast must name the right one.
 */
package com.example.mvp.presenter2;

import com.example.adapter.AuditAdapter;
import com.example.bean.Audit;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.view.activity.contract.AuditView;
import com.example.service.smack.SmackBridge;

import java.util.ArrayList;

/**
 * Connects an AuditView model with an activity AuditView view. Model calls need the model to
 * exist. View calls do nothing, or return null, while no view is attached.
 */
public class AuditPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    /**
     * Passes this presenter to the model's constructor. createModel returns whatever this
     * protected hook builds, so a subclass can supply a different model by overriding it.
     */
    protected com.example.mvp.contract.AuditView newModel() {
        return new com.example.mvp.presenter.AuditPresenter(this);
    }



    public void submitAudit(String receipt, String app) {
        ((com.example.mvp.contract.AuditView) this.model).showAuditResult(receipt, app);
    }

    public void showPendingIds(ArrayList<String> audit) {
        AuditView view = (AuditView) getView();
        if (view != null) {
            view.showPending(audit);
        }
    }

    public void approveAudit(Audit audit) {
        ((com.example.mvp.contract.AuditView) this.model).showAudit(audit);
    }

    public void setAuditing(boolean result) {
        AuditView view = (AuditView) getView();
        if (view != null) {
            view.setLoading(result);
        }
    }

    public void rejectAudit(Audit audit) {
        ((com.example.mvp.contract.AuditView) this.model).showAuditDone(audit);
    }

    /**
     * The flag goes to the view's setEmpty, not to a loading or rejecting state.
     */
    public void setRejecting(boolean error) {
        AuditView view = (AuditView) this.getView();
        if (view != null) {
            view.setEmpty(error);
        }
    }

    public void refreshAudits() {
        AuditView view = (AuditView) getView();
        if (view != null) {
            view.notifyAuditChanged();
        }
    }

    /**
     * Callers get null whenever no view is attached and must check it before using the adapter.
     */
    public AuditAdapter getAdapter() {
        AuditView view = (AuditView) getView();
        if (view != null) {
            return view.getAuditAdapter();
        }
        return null;
    }

    public SmackBridge getConnection() {
        AuditView view = (AuditView) getView();
        if (view == null) {
            return null;
        } else {
            return view.getXmppService();
        }
    }


    public void loadAudits() {
        ((com.example.mvp.contract.AuditView) this.model).dismissProgress();
    }


}
