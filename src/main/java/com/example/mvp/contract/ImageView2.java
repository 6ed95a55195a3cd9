/*
 * Shows an image either by path or as a bitmap, with a title, description and hint, or with a
 * server url, host texture and user name; each bitmap call also passes a from_scan value.
 */
package com.example.mvp.contract;

import android.graphics.Bitmap;
import com.example.mvp.base.Releasable;

public interface ImageView2 extends Releasable {

    void showImagePath(String path);

    void showImage(int from_scan, Bitmap bitmap, String title, String desc, String hint);

    void showImageInfo(int from_scan, String serverUrl, String hostTexture, String userName, Bitmap bitmap);
}
