/*
 * refresh hands the roster adapter to the presenter. The presenter then notifies changes and sets
 * loading, empty, owner, admin, muted and online flags and a count. getService2 is redeclared.
 */
package com.example.mvp.view.activity.contract;

import com.example.adapter.RoomRosterAdapter;
import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface RoomRosterView extends BaseView {

	RoomRosterAdapter refresh();

	void notifyRosterChanged();

	void setLoading(boolean loading);

	void setEmpty(boolean empty);

	void setOwner(boolean owner);

	void setAdmin(boolean admin);

	void setMuted(boolean muted);

	void setOnline(boolean online);

	void setCount(int count);

	@Override
	SmackBridge getService2();
}
