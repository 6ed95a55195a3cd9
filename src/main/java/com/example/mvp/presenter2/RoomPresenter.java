/*
 * loadRooms becomes a dismissProgress call on a RoomListPresenter model typed as RoomDeleteView.
 * Adapter lookups and change notices go to the attached RoomView and do nothing, or return null,
 * when no view is attached.
 */
package com.example.mvp.presenter2;

import com.example.adapter.RoomAdapter;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.RoomDeleteView;
import com.example.mvp.model.impl.RoomListPresenter;
import com.example.mvp.view.activity.contract.RoomView;

/**
 * Connects a RoomDeleteView model with a RoomView view.
 */
public class RoomPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected RoomDeleteView newModel(){
        return new RoomListPresenter(this);
    }

    public void loadRooms() {
        ((RoomDeleteView) this.model).dismissProgress();
    }

    /**
     * The adapter is the value returned by the view's refresh call; callers must handle null when
     * no view is attached.
     */
    public RoomAdapter getAdapter() {
        RoomView view = (RoomView) getView();
        if (view != null) {
            return view.refresh();
        }
        return null;
    }

    public void notifyDataChanged() {
        RoomView view = (RoomView) getView();
        if (view != null) {
            view.notifyRoomChanged();
        }
    }

}
