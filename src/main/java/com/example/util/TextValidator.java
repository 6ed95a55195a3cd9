package com.example.util;

/**
 * Character checks for names: letters, digits and Chinese characters only.
 */
public class TextValidator {

    public static boolean isAlphanumericChinese(String text) {
        return text != null && text.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
    }

    public static boolean isLowerAlphanumericChinese(String text) {
        return text != null && text.matches("[a-z0-9\\u4e00-\\u9fa5]+");
    }
}
