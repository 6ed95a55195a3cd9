package com.example.util;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * Message text as a Spannable (emoji are Unicode characters and drawn by the system font), so
 * callers can colour parts of it.
 */
public class EmojiSpans {

    public static Spannable toEmojiSpannable(CharSequence text, boolean small) {
        return new SpannableString(text == null ? "" : text);
    }
}
