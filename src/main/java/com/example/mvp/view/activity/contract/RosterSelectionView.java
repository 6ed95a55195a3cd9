/*
 * refresh gives the presenter the selection adapter, which it updates and follows with
 * notifySelectionChanged. It also sets loading and empty states.
 */
package com.example.mvp.view.activity.contract;

import com.example.adapter.RosterSelectionAdapter;
import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface RosterSelectionView extends BaseView {

	RosterSelectionAdapter refresh();

	void notifySelectionChanged();

	@Override
	SmackBridge getService2();

	void setLoading(boolean loading);

	void setEmpty(boolean empty);
}
