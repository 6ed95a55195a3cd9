/*
 * Releasable contract with one callback pairing a User with a boolean flag.
 */
package com.example.mvp.contract;

import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface UserStatusView extends Releasable {

    void showUserState(User user, boolean onlineAuth);
}
