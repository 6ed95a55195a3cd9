package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for ImagePicker's picked image; b is the file path (obfuscated name).
 */
public class ImageItem implements Serializable {

    public String b;
}
