package com.lzy.imagepicker.view;

/**
 * Stand-in for the ImagePicker crop view; only its crop-frame style (obfuscated name c) is used.
 */
public class CropImageView {

    public enum c {
        RECTANGLE, CIRCLE
    }
}
