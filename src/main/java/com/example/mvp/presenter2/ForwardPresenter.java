/*
 * Presenter for a ForwardView. Its model is the class of the same simple name in
 * com.example.mvp.presenter, used through the ProfileView interface. querySessions and
 * requestFileVAS go to the model; showList, getAdapter and showVas reach the view only when one is
 * attached.
 */
package com.example.mvp.presenter2;

import com.example.adapter.ForwardSessionAdapter;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ProfileView;
import com.example.mvp.view.activity.contract.ForwardView;

public class ForwardPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ProfileView buildModel() {
        // The fully qualified name is required because this class shares the simple name
        // ForwardPresenter with the model class.
        return new com.example.mvp.presenter.ForwardPresenter(ForwardPresenter.this);
    }
    public void showList() {
        ForwardView forwardView = (ForwardView) getView();
        if (forwardView != null) {
            forwardView.notifyChanged();
        }
    }
    /**
     * Returns null when no view is attached, so callers that use the adapter must handle null.
     */
    public ForwardSessionAdapter getAdapter() {
        ForwardView forwardView = (ForwardView) getView();
        if (forwardView != null) {
            return forwardView.getForwardAdapter();
        }
        return null;
    }
    /**
     * Calls the model's dismissProgress, and requestFileVAS calls showProfile; trace each by the
     * model method it reaches, not by the presenter name.
     */
    public void querySessions() {
        ProfileView profileView = (ProfileView) model;
        profileView.dismissProgress();
    }
    public void requestFileVAS(String str) {
        ProfileView mode = (ProfileView) getModel();
        mode.showProfile(str);
    }
    public void showVas(ValueAddedService.FileVAS fileVAS) {
        ForwardView forwardView = (ForwardView) getView();
        if (forwardView != null) {
            forwardView.showFileService(fileVAS);
        }
    }
}
