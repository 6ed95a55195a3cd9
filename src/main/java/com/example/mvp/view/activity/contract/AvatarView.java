/*
 * Presenter pushes an avatar state code, online flag and roster avatar string, or a decoded
 * bitmap.
 */
package com.example.mvp.view.activity.contract;

import android.graphics.Bitmap;

import com.example.mvp.base.BaseView;

public interface AvatarView extends BaseView {

    void showAvatarState(int stateChecking, boolean online, String rosterAvatar);

    void showAvatar(Bitmap avatarBitmap);

}
