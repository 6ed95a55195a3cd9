/*
 * Adds menu visibility and redeclares getService2 from BaseView unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface MenuView extends BaseView {

	void setMenuVisible(boolean visible);

	@Override
	SmackBridge getService2();

}
