/*
 * Forwards a boolean flag to a ServerStatePresenter used as a ServerStateView. clearFlag calls
 * showSuccess and setFlag calls showLoading, both with the flag unchanged; no view is touched
 * here.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ServerStateView;
import com.example.mvp.presenter.impl.ServerStatePresenter;

public class ToggleFlagPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ServerStateView buildModel() {
        return new ServerStatePresenter(ToggleFlagPresenter.this);
    }
    public void clearFlag(boolean z) {
        ServerStateView serverStateView = (ServerStateView) model;
        serverStateView.showSuccess(z);
    }
    public void setFlag(boolean z) {
        ServerStateView serverStateView = (ServerStateView) model;
        serverStateView.showLoading(z);
    }
}
