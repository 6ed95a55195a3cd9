/*
 * Presenter for a SubscriptionView backed by a RosterListViewPresenter used as a RosterListView.
 * The two saveRoster methods forward roster lists to the model, while getService and refresh go to
 * the view if one is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.RosterListView;
import com.example.mvp.presenter.impl.RosterListViewPresenter;
import com.example.mvp.view.activity.contract.SubscriptionView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public class RosterListPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected RosterListView buildModel() {
        return new RosterListViewPresenter(RosterListPresenter.this);
    }
    /**
     * Takes an extra int compared with saveRosterAlt and calls showRosters instead of
     * showRosterList. The list, int and string pass through unchanged.
     */
    public void saveRoster(List<Roster> list, int i, String str) {
        RosterListView rosterListView = (RosterListView) model;
        rosterListView.showRosters(list, i, str);
    }

    public void saveRosterAlt(List<Roster> list, String str) {
        RosterListView rosterListView = (RosterListView) model;
        rosterListView.showRosterList(list, str);
    }

    /**
     * Returns the view's getService2 result, or null without a view.
     */
    @Override
    public SmackBridge getService() {
        SubscriptionView subscriptionView = (SubscriptionView) getView();
        if (subscriptionView != null) {
            return subscriptionView.getService2();
        }
        return null;
    }

    /**
     * Calls the view's refresh, not the model; the other presenters' refresh methods call the
     * model's dismissProgress.
     */
    public void refresh() {
        SubscriptionView subscriptionView = (SubscriptionView) getView();
        if (subscriptionView != null) {
            subscriptionView.refresh();
        }
    }
}
