/*
 * Reloads the recent session list and deletes one session's chats before reloading it again. The
 * presenter field inherited from ViewLifecycleCallbacks supplies the adapter and takes the refresh
 * call. showName deletes the session's chats and then calls dismissProgress, so the reload always
 * follows the deletion.
 */
package com.example.mvp.model.impl;

import com.example.adapter.RecentlySessionAdapter;
import com.example.app.SyimApp;
import com.example.bean.Utils.ChatUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserNameView;
import com.example.mvp.presenter2.RecentSessionPresenter;

/**
 * Recent sessions: loads them into the adapter, and removes one session's chats.
 */
public class RecentSessionModel extends ViewLifecycleCallbacks<RecentSessionPresenter> implements UserNameView {

    public RecentSessionModel(RecentSessionPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        // The adapter is read once, before posting, and the Runnable uses that captured instance.
        final RecentlySessionAdapter adapter = presenter.getAdapter();
        // With no adapter nothing is posted, so refreshList is not called either.
        if (adapter != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // The sessions are loaded into the adapter before refreshList, so the refresh
                    // sees the new data.
                    adapter.loadSessions();
                    presenter.refreshList();
                }
            });
        }
    }

    /**
     * Deletes the chats of the session with this jidAndPort, then reloads the list.
     */
    @Override
    public void showName(final String jidAndPort) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                ChatUtil.deleteChatsByRoster(jidAndPort);
                // This runs inside the posted Runnable, so dismissProgress queues the reload as
                // another Runnable after the delete has finished.
                dismissProgress();
            }
        });
    }
}
