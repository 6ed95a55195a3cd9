/*
 * Releasable view contract whose only own method is dismissProgress.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface LoginView extends Releasable {

    void dismissProgress();
}
