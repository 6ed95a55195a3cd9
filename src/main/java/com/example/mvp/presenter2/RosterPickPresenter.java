/*
 * Presenter for a GroupSelectionView backed by a LogoutPresenter used as a LogoutView. List and
 * adapter requests go to the view, and refresh calls the model's dismissProgress.
 */
package com.example.mvp.presenter2;

import com.example.adapter.RosterSelectionAdapter;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.LogoutView;
import com.example.mvp.presenter.impl.LogoutPresenter;
import com.example.mvp.view.activity.contract.GroupSelectionView;

public class RosterPickPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected LogoutView buildModel() {
        return new LogoutPresenter(RosterPickPresenter.this);
    }
    public void showList() {
        GroupSelectionView groupSelectionView = (GroupSelectionView) getView();
        if (groupSelectionView != null) {
            groupSelectionView.notifyChanged();
        }
    }
    /**
     * The adapter is the return value of the view's refresh method, typed RosterSelectionAdapter.
     * Null is returned when no view is attached.
     */
    public RosterSelectionAdapter getAdapter() {
        GroupSelectionView groupSelectionView = (GroupSelectionView) getView();
        if (groupSelectionView != null) {
            return groupSelectionView.refresh();
        }
        return null;
    }
    public void refresh() {
        LogoutView logoutView = (LogoutView) model;
        logoutView.dismissProgress();
    }
}
