/*
 * Presenter for a RosterSelectionView backed by a GroupChatPresenter used as a RoomCreateView. The
 * view-facing methods showLoading, getService, setEnabled, finishSelection and getAdapter each
 * check for an attached view, and do nothing or return null without one. refresh and the two
 * saveSelection methods pass their arguments straight to the model.
 */
package com.example.mvp.presenter2;

import com.example.adapter.RosterSelectionAdapter;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.RoomCreateView;
import com.example.mvp.presenter.GroupChatPresenter;
import com.example.mvp.view.activity.contract.RosterSelectionView;
import com.example.service.smack.SmackBridge;

import java.util.HashMap;

public class RosterSelectionPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected RoomCreateView buildModel() {
        return new GroupChatPresenter(RosterSelectionPresenter.this);
    }
    public void showLoading(boolean show) {
        RosterSelectionView rosterSelectionView = (RosterSelectionView) getView();
        if (rosterSelectionView != null) {
            rosterSelectionView.setLoading(show);
        }
    }
    @Override
    public SmackBridge getService() {
        RosterSelectionView rosterSelectionView = (RosterSelectionView) getView();
        if (rosterSelectionView != null) {
            return rosterSelectionView.getService2();
        }
        return null;
    }
    /**
     * Maps to the view's setEmpty, not to a view method named setEnabled.
     */
    public void setEnabled(boolean show) {
        RosterSelectionView rosterSelectionView = (RosterSelectionView) getView();
        if (rosterSelectionView != null) {
            rosterSelectionView.setEmpty(show);
        }
    }
    public void finishSelection() {
        RosterSelectionView rosterSelectionView = (RosterSelectionView) getView();
        if (rosterSelectionView != null) {
            rosterSelectionView.notifySelectionChanged();
        }
    }
    /**
     * The adapter is taken from the view's refresh method; null is returned when no view is
     * attached.
     */
    public RosterSelectionAdapter getAdapter() {
        RosterSelectionView rosterSelectionView = (RosterSelectionView) getView();
        if (rosterSelectionView != null) {
            return rosterSelectionView.refresh();
        }
        return null;
    }
    public void refresh() {
        RoomCreateView roomCreateView = (RoomCreateView) model;
        roomCreateView.dismissProgress();
    }
    /**
     * saveSelectionSimple and saveSelection pass the same three strings and string array, and
     * saveSelection adds a map. They reach showCreated and showCreateResult on the model.
     */
    public void saveSelectionSimple(String str, String str2, String str3, String[] strArr) {
        RoomCreateView roomCreateView = (RoomCreateView) model;
        roomCreateView.showCreated(str, str2, str3, strArr);
    }
    /**
     * map and strArr are passed as references, so later changes the caller makes to them are
     * visible to the model if it keeps them.
     */
    public void saveSelection(String str, String str2, String str3, HashMap<String, String> map, String[] strArr) {
        RoomCreateView roomCreateView = (RoomCreateView) model;
        roomCreateView.showCreateResult(str, str2, str3, map, strArr);
    }
}
