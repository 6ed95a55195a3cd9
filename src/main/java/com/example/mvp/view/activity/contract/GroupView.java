/*
 * Shows a list of group names and a loading state. getService is an accessor separate from
 * getService2.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public interface GroupView extends BaseView {

	void showGroups( List<String> groups);

	void setLoading(boolean loading);

	SmackBridge getService();
}
