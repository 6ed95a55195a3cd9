/*
 * Releasable view contract that dismisses progress and shows a profile by jid.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface ProfileView extends Releasable {

    void dismissProgress();

    void showProfile(String jid);
}
