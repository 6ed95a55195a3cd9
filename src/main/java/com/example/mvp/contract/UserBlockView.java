/*
 * Releasable contract: dismissing progress plus callbacks for a User being blocked and unblocked.
 */
package com.example.mvp.contract;

import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface UserBlockView extends Releasable {

    void dismissProgress();

    void showBlocked(User user);

    void showUnblocked(User user);
}
