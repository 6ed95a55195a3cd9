package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short message times: the time for today, the day for this year, the full date otherwise.
 */
public class DateFormatter {

    private static String format(long time, String today, String thisYear, String older) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = older;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? today : thisYear;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Time header in a chat.
     */
    public static String formatChatTime(long time) {
        return format(time, "HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    /**
     * Time of the last message in the session list.
     */
    public static String formatTime(long time) {
        return format(time, "HH:mm", "MM-dd", "yyyy-MM-dd");
    }
}
