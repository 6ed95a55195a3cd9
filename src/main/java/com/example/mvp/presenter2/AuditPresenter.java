package com.example.mvp.presenter2;

import com.example.adapter.AuditAdapter;
import com.example.bean.Audit;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.model.contract.AuditView;
import com.example.mvp.model.impl.AuditModel;
import com.example.mvp.view.activity.contract.AuditListView;
import com.example.service.smack.SmackBridge;

import java.util.ArrayList;

/**
 * Connects an AuditView model with an AuditListView view. Model calls need the model to exist.
 * View calls do nothing, or return null, while no view is attached.
 */
public class AuditPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected AuditView newModel() {
        return new AuditModel(this);
    }



    public void showAudit(String receipt, String app) {
        ((AuditView) this.model).showAuditResult(receipt, app);
    }

    /**
     * Passes the list to the view as given.
     */
    public void setAudit(ArrayList<String> audit) {
        AuditListView view = (AuditListView) getView();
        if (view != null) {
            view.showPending(audit);
        }
    }

    public void showAuditResult(Audit audit) {
        ((AuditView) this.model).showAudit(audit);
    }

    public void setAuditResult(boolean result) {
        AuditListView view = (AuditListView) getView();
        if (view != null) {
            view.setLoading(result);
        }
    }

    public void showAuditError(Audit audit) {
        ((AuditView) this.model).showAuditDone(audit);
    }

    public void setAuditError(boolean error) {
        AuditListView view = (AuditListView) this.getView();
        if (view != null) {
            view.setEmpty(error);
        }
    }

    public void notifyAdapter() {
        AuditListView view = (AuditListView) getView();
        if (view != null) {
            view.notifyAuditChanged();
        }
    }

    /**
     * Returns null when no view is attached, so callers must check before using the adapter.
     */
    public AuditAdapter getAdapter() {
        AuditListView view = (AuditListView) getView();
        if (view != null) {
            return view.getAuditAdapter();
        }
        return null;
    }

    /**
     * This is not an override of getService. It returns the view's XMPP service, or null when no
     * view is attached.
     */
    public SmackBridge getConnection() {
        AuditListView view = (AuditListView) getView();
        if (view == null) {
            return null;
        } else {
            return view.getXmppService();
        }
    }


    /**
     * Asks the model to dismiss its progress.
     */
    public void showAudit() {
        ((AuditView) this.model).dismissProgress();
    }


}
