/*
 * Uses the presenter-package SubServerPresenter, typed as ExitView, as its model; loadSubServers
 * sends it dismissProgress. Refresh requests and adapter lookups go to the attached SubServerView
 * and are skipped, or return null, while no view is attached.
 */
package com.example.mvp.presenter2;

import com.example.adapter.SubServerAdapter;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ExitView;
import com.example.mvp.view.fragment.contract.SubServerView;

public class SubServerPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    /**
     * The fully qualified name picks the presenter-package class that shares this class's simple
     * name.
     */
    protected ExitView newModel() {
        return new com.example.mvp.presenter.SubServerPresenter(this);
    }


    public void loadSubServers() {
        ((ExitView) this.model).dismissProgress();
    }

    public void refreshSubServers() {
        SubServerView view = (SubServerView) this.getView();
        if (view != null) {
            view.refreshList();
        }
    }

    public SubServerAdapter getAdapter() {
        SubServerView view = (SubServerView) this.getView();
        if (view != null) {
            return view.getSubServerAdapter();
        }
        return null;
    }
}
