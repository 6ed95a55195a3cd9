/*
 * Wraps a MainServerPresenter. When dismissProgress is called, it reloads the adapter's rosters
 * and then shows the list. Both steps run inside one Runnable handed to SyimApp.post.
 */
package com.example.mvp.presenter.impl;

import com.example.adapter.MainServerAdapter;
import com.example.app.SyimApp;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.LoginView;
import com.example.mvp.presenter2.MainServerPresenter;

/**
 * Reloads the main-server roster list into the adapter, then asks the view to refresh.
 */
public class LoginPresenter extends ViewLifecycleCallbacks<MainServerPresenter> implements LoginView {

    public LoginPresenter(MainServerPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        // The adapter is read when the call arrives. If it is null, nothing is posted and showList
        // is not called either.
        final MainServerAdapter adapter = presenter.getAdapter();
        if (adapter != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // Reloading comes first so that showList displays the reloaded rosters.
                    adapter.reloadRosters();
                    presenter.showList();
                }
            });
        }
    }
}
