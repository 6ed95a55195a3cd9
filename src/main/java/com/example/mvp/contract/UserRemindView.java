/*
 * Releasable contract: dismissing progress, and a remind state callback that carries a list
 * position, a User and a flag.
 */
package com.example.mvp.contract;

import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface UserRemindView extends Releasable {

    void dismissProgress();

    void showRemindState(int position, User user, boolean remind);
}
