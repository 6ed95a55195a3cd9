package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Stand-in for the forked ImagePicker's file picker settings (set through b_2 in the app).
 */
public class ImagePicker extends b_2 {

    private static final ImagePicker instance = new ImagePicker();

    public static ImagePicker getInstance() {
        return instance;
    }

    /** The picked files live in the screen's adapter, so there is no picker state to drop. */
    public void reset() {
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public String getAppStorePath() {
        return appStorePath;
    }

    public String[] getFileSuffixes() {
        return fileSuffixes;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public boolean isSizeGreater() {
        return sizeGreater;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
