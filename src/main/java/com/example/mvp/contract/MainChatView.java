/*
 * Releasable view contract for progress, empty, loading and error display states.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface MainChatView extends Releasable {

    void dismissProgress();

    void showEmpty();

    void showLoading();

    void showError();
}
