/*
 * Releasable contract with success and loading callbacks, each taking a boolean flag.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface ServerStateView extends Releasable {

    void showSuccess(boolean enabled);

    void showLoading(boolean enabled);
}
