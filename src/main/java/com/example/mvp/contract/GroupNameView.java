/*
 * Moves a group-name screen between loading, empty, and showing a nickname with its regCode.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface GroupNameView extends Releasable {

    void dismissProgress();

    void showEmpty();

    void showGroupName(String nickName, String regCode);

    void showLoading();
}
