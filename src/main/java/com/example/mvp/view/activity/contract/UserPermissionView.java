/*
 * setUserState passes an isOwn flag with the User. getService2 is redeclared unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface UserPermissionView extends BaseView {

	@Override
	SmackBridge getService2();

	void setUserState(boolean isOwn, User user);

}
