/*
 * Releasable view contract that dismisses progress and shows a nickname string.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface NicknameView extends Releasable {

    void dismissProgress();

    void showNickname(String nickname);
}
