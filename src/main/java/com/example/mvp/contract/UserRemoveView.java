/*
 * Releasable view contract that dismisses progress and shows a removed User.
 */
package com.example.mvp.contract;

import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface UserRemoveView extends Releasable {

    void dismissProgress();

    void showUserRemoved(User user);
}
