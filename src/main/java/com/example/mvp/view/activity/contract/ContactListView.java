/*
 * Presenter asks for a refresh, shows users, or shows one user together with a Smack XMPPError.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.User;
import com.example.mvp.base.BaseView;

import java.util.List;

import org.jivesoftware.smack.packet.XMPPError;

public interface ContactListView extends BaseView {

	void refresh();

	void showUserError(User user, XMPPError xmppError);

	void showUsers(List<User> users);

}
