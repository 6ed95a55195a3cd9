/*
 * Releasable contract with three name callbacks: a User with a name, a jid with a nickname, and a
 * Roster with a name.
 */
package com.example.mvp.contract;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface NameChangeView extends Releasable {

    void showUserName(User user, String name);

    void showNameResult(String jid, String nickname);

    void showRosterName(Roster roster, String name);
}
