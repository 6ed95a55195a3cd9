/*
 * Contract every view gives its presenter: the hosting SyimBaseActivity and the SmackBridge, read
 * through getView.
 */
package com.example.mvp.base;

import com.example.base.SyimBaseActivity;
import com.example.service.smack.SmackBridge;

/**
 * MVP模式，View基类
 */
public interface BaseView {

    SyimBaseActivity getBaseActivity();

	/**
	 * 获取服务
	 */
	SmackBridge getService2();

}
