/*
 * Gives the current Date under several method names and formats dates by an index into PATTERNS.
 * formatDuration turns a count of seconds into a clock-style string.
 */
package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and date formatting. Style 0 is "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {
    /**
     * The style argument is an index into this array, so only style 0 exists; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss"};

    public static Date now() {
        return new Date();
    }

    public static Date getNow() {
        return now();
    }

    public static Date currentDate() {
        return now();
    }

    public static Date currentTime() {
        return now();
    }

    public static Date getCurrentTime() {
        return now();
    }

    public static String format(Date date, int style) {
        // A new SimpleDateFormat is made on each call because that class is not thread safe.
        return new SimpleDateFormat(PATTERNS[style], Locale.getDefault()).format(date);
    }

    public static String formatTime(Date date, int style) {
        return format(date, style);
    }

    public static String formatDate(Date date, int style) {
        return format(date, style);
    }

    /**
     * The current time in the given style.
     */
    public static String formatTime(int style) {
        return format(now(), style);
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from one hour up.
     */
    public static String formatDuration(int seconds) {
        // For example, 3725 s gives h 1, m 2, s 5, which formats as "1:02:05"; 125 s gives
        // "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
