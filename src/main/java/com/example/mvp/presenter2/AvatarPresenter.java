/*
 * Sits between an AvatarView and the QrCodePresenter built in buildModel. Save and load requests
 * are forwarded to the model as ImageView2 calls. Results come back through showAvatar and
 * showAvatarState, and reach the view only if one is attached.
 */
package com.example.mvp.presenter2;

import android.graphics.Bitmap;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ImageView2;
import com.example.mvp.presenter.QrCodePresenter;
import com.example.mvp.view.activity.contract.AvatarView;

public class AvatarPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ImageView2 buildModel() {
        return new QrCodePresenter(AvatarPresenter.this);
    }
    /**
     * The argument order differs from saveAvatarAlt: the Bitmap is last here and second there.
     * Both methods pass their values unchanged to different model methods, showImageInfo and
     * showImage.
     */
    public void saveAvatar(int i, String str, String str2, String str3, Bitmap bitmap) {
        ImageView2 imageView2 = (ImageView2) model;
        imageView2.showImageInfo(i, str, str2, str3, bitmap);
    }
    /**
     * Does nothing when getView() returns null; the bitmap is then dropped.
     */
    public void showAvatar(Bitmap bitmap) {
        AvatarView avatarView = (AvatarView) getView();
        if (avatarView != null) {
            avatarView.showAvatar(bitmap);
        }
    }
    public void saveAvatarAlt(int i, Bitmap bitmap, String str, String str2, String str3) {
        ImageView2 imageView2 = (ImageView2) model;
        imageView2.showImage(i, bitmap, str, str2, str3);
    }
    public void loadAvatar(String str) {
        ImageView2 imageView2 = (ImageView2) model;
        imageView2.showImagePath(str);
    }
    public void showAvatarState(int i, boolean z, String str) {
        AvatarView avatarView = (AvatarView) getView();
        if (avatarView != null) {
            avatarView.showAvatarState(i, z, str);
        }
    }
}
