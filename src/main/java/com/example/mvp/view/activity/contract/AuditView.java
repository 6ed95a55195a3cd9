/*
 * Lets a presenter reach the audit adapter, notify changes, show pending entries and set loading
 * and empty states. getXmppService is a service accessor separate from getService2.
 */
package com.example.mvp.view.activity.contract;

import com.example.adapter.AuditAdapter;
import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

import java.util.ArrayList;

public interface AuditView extends BaseView {

	AuditAdapter getAuditAdapter();

	void notifyAuditChanged();

	SmackBridge getXmppService();

	void showPending(ArrayList<String> audits);

	void setLoading(boolean loading);

	void setEmpty(boolean empty);
}
