/*
 * Turns Chinese text into a string of pinyin initials and picks an uppercase A–Z index letter from
 * it, falling back to a value the caller gives.
 */
package com.example.data.db;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 将汉字转成拼音
 *
 */
public class PinyinUtils {

    /**
     * Returns defaultValue for empty input, for an empty pinyin result, or when the first initial
     * is not A–Z; e.g. a name starting with a digit or punctuation gives the default.
     */
    public static String getFirstLetter(String name, String defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        String pinyin = toPinyin(name);
        if (TextUtils.isEmpty(pinyin)) {
            return defaultValue;
        }
        pinyin = pinyin.toUpperCase();
        String firstLetter = pinyin.substring(0, 1);
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (!letters.contains(firstLetter)) {
            firstLetter = defaultValue;
        }
        return firstLetter;
    }

    public static String toPinyin(String str) {
        String result = "";
        // Each char becomes exactly one char: the first letter of its first pinyin reading, or the
        // char itself when pinyin4j returns no reading; str must not be null.
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (pinyins != null) {
                //只取第一个拼音前缀
                result += pinyins[0].charAt(0);
            } else {
                result += ch;
            }
        }
        return result;
    }
}
