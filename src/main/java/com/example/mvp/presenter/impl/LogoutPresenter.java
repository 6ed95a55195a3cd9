/*
 * Works the same way as LoginPresenter but over a RosterPickPresenter: dismissProgress loads the
 * rosters into the presenter's selection adapter and then calls showList, both in one Runnable
 * handed to SyimApp.post.
 */
package com.example.mvp.presenter.impl;

import com.example.adapter.RosterSelectionAdapter;
import com.example.app.SyimApp;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.LogoutView;
import com.example.mvp.presenter2.RosterPickPresenter;

/**
 * Loads the rosters into the selection adapter, then asks the view to refresh.
 */
public class LogoutPresenter extends ViewLifecycleCallbacks<RosterPickPresenter> implements LogoutView {

    public LogoutPresenter(RosterPickPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        // A null adapter skips the whole step, including showList.
        final RosterSelectionAdapter adapter = presenter.getAdapter();
        if (adapter != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // Loading comes before showList so the list is shown with the loaded rosters.
                    adapter.loadRosters();
                    presenter.showList();
                }
            });
        }
    }
}
