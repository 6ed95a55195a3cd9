/*
 * Takes the RoomAdapter from the presenter field inherited from ViewLifecycleCallbacks and queues
 * a reload through SyimApp.post.
 */
package com.example.mvp.model.impl;

import com.example.adapter.RoomAdapter;
import com.example.app.SyimApp;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.RoomDeleteView;
import com.example.mvp.presenter2.RoomPresenter;

/**
 * Reloads the room list into the adapter, then asks the view to refresh.
 */
public class RoomListPresenter extends ViewLifecycleCallbacks<RoomPresenter> implements RoomDeleteView {

    public RoomListPresenter(RoomPresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        final RoomAdapter adapter = presenter.getAdapter();
        // Without an adapter nothing is posted and notifyDataChanged is not called.
        if (adapter != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // The rooms are loaded into the adapter before notifyDataChanged, so the
                    // notification sees the reloaded rooms.
                    adapter.loadRooms();
                    presenter.notifyDataChanged();
                }
            });
        }
    }
}
