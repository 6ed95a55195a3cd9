/*
 * Releasable view contract declaring just dismissProgress beyond what Releasable supplies.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface LogoutView extends Releasable {

    void dismissProgress();
}
