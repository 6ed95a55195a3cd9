/*
 * createModel hands back whatever the protected newModel hook returns, and this class's hook
 * returns null rather than a RosterInfoView.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.RosterInfoView;

public class DiscoverPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected RosterInfoView newModel(){
        return null;
    }
}
