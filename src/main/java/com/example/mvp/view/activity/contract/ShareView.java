/*
 * Shows text, a list of URI strings and a status. refresh returns a SmackBridge.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public interface ShareView extends BaseView {

	void showText(String str);

	void showList(List<String> uriStrings);

	void showStatus(String status);

	SmackBridge refresh();
}
