/*
 * display and displayPreview draw an image path into an ImageView at a requested size;
 * FileListActivity calls clear in onDestroy.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void clear();

    void displayPreview(Activity activity, String path, ImageView imageView, int width, int height);
    void display(Activity activity, String imagePath, ImageView imageView, int width, int height);
}
