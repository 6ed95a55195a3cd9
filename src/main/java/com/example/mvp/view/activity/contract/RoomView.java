/*
 * refresh returns the room adapter, and notifyRoomChanged signals a change.
 */
package com.example.mvp.view.activity.contract;

import com.example.adapter.RoomAdapter;
import com.example.mvp.base.BaseView;

public interface RoomView extends BaseView {

	RoomAdapter refresh();

	void notifyRoomChanged();

}
