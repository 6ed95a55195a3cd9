/*
 * Sends load and open-session requests to a RecentSessionModel typed as UserNameView. It forwards
 * refresh and data-change notices to the attached RecentlySessionView, which also holds the
 * RecentlySessionAdapter. View calls are skipped while no view is attached, and model calls cast
 * the model field without a null check.
 */
package com.example.mvp.presenter2;

import com.example.adapter.RecentlySessionAdapter;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserNameView;
import com.example.mvp.model.impl.RecentSessionModel;
import com.example.mvp.view.fragment.contract.RecentlySessionView;

public class RecentSessionPresenter extends BasePresenter {

    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected UserNameView newModel() {
        return new RecentSessionModel(this);
    }

    public void loadSessions() {
        ((UserNameView) this.model).dismissProgress();
    }

    public void refreshList() {
        RecentlySessionView view = (RecentlySessionView) this.getView();
        if (view != null) {
            view.refreshList();
        }
    }

    /**
     * Returns null without a view, so callers must check before touching the adapter.
     */
    public RecentlySessionAdapter getAdapter() {
        RecentlySessionView view = (RecentlySessionView) getView();
        if (view != null) {
            return view.getRecentlySessionAdapter();
        }
        return null;
    }

    public void openSession(String name) {
        ((UserNameView) this.model).showName(name);
    }

    public void notifyAdapter() {
        RecentlySessionView view = (RecentlySessionView) this.getView();
        if (view != null) {
            view.notifyDataChanged();
        }
    }


}
