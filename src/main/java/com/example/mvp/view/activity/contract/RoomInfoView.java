/*
 * The presenter sets loading, editable and saved states. getService2 is redeclared unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface RoomInfoView extends BaseView {

	void setLoading(boolean loading);

	void setEditable(boolean editable);

	@Override
	SmackBridge getService2();

	void setSaved(boolean saved);
}
