package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Stand-in for the file picker settings under their obfuscated setter names; the same object is
 * ImagePicker.getInstance(), which FileListActivity reads.
 */
public class b_2 {

    boolean multiMode = true;
    int selectLimit = 9;
    ImageLoader imageLoader;
    String appStorePath;
    String[] fileSuffixes;
    boolean showHidden;
    boolean sizeGreater = true;
    long sizeLimit;

    /** getInstance */
    public static b_2 a() {
        return ImagePicker.getInstance();
    }

    /** setMultiMode */
    public void a(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /** setImageLoader */
    public void a(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** setAppStorePath */
    public void a(String appStorePath) {
        this.appStorePath = appStorePath;
    }

    /** setSizeGreater: keep files of at least the size limit (else at most) */
    public void b(boolean sizeGreater) {
        this.sizeGreater = sizeGreater;
    }

    /** setSizeLimit */
    public void a(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }
}
