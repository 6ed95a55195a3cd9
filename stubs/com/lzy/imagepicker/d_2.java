package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Stand-in for ImagePicker's image picker settings (obfuscated name), read by ImageGridActivity.
 */
public class d_2 {

    private static final d_2 instance = new d_2();

    boolean multiMode = true;
    int selectLimit = 9;
    ImageLoader imageLoader;
    boolean crop = true;
    boolean showCamera = true;
    boolean saveRectangle;
    CropImageView.c style = CropImageView.c.RECTANGLE;
    int focusWidth = 280;
    int focusHeight = 280;
    int outPutX = 800;
    int outPutY = 800;

    /** getInstance */
    public static d_2 a() {
        return instance;
    }

    /** setMultiMode */
    public void a(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /** setImageLoader */
    public void a(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** setCrop */
    public void c(boolean crop) {
        this.crop = crop;
    }

    /** setShowCamera */
    public void b(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** setSaveRectangle */
    public void d(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    /** setSelectLimit */
    public void a(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** setStyle */
    public void a(CropImageView.c style) {
        this.style = style;
    }

    /** setFocusWidth */
    public void d(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    /** setFocusHeight */
    public void e(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    /** setOutPutX */
    public void b(int outPutX) {
        this.outPutX = outPutX;
    }

    /** setOutPutY */
    public void c(int outPutY) {
        this.outPutY = outPutY;
    }

    /**
     * Only multi mode, the select limit and the image loader can be read back in this stub, while
     * ImagePicker has a getter for each of its settings.
     */
    public boolean multiMode() {
        return multiMode;
    }

    public int selectLimit() {
        return selectLimit;
    }

    public ImageLoader imageLoader() {
        return imageLoader;
    }
}
