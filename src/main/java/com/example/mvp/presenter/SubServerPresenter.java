/*
 * When progress is dismissed, reloads the sub-server adapter's sessions and then asks the wrapped
 * presenter2 SubServerPresenter to refresh, both in one posted runnable.
 */
package com.example.mvp.presenter;

import com.example.adapter.SubServerAdapter;
import com.example.app.SyimApp;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ExitView;

public class SubServerPresenter extends ViewLifecycleCallbacks<com.example.mvp.presenter2.SubServerPresenter> implements ExitView {
    public SubServerPresenter(com.example.mvp.presenter2.SubServerPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        final SubServerAdapter adapter = presenter.getAdapter();
        // A null adapter means nothing is posted and refreshSubServers is not called either.
        if (adapter != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadSessions();
                    refreshSubServers();
                }
            });
        }
    }

    public void refreshSubServers() {
        presenter.refreshSubServers();
    }
}
