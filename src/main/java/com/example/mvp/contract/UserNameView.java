/*
 * Releasable view contract that dismisses progress and shows a name string.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface UserNameView extends Releasable {

    void dismissProgress();

    void showName(String name);
}
