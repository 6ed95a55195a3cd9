/*
 * Lazily created process-wide helper that plays fixed vibration patterns through the system
 * Vibrator service obtained from the application.
 */
package com.example.util;

import android.content.Context;
import android.os.Vibrator;

import com.example.app.SyimApp;

public class VibratorHelper {
    private static Vibrator vibrator;
    /**
     * volatile lets the double-checked getInstance publish a fully constructed object; the second
     * null check inside the lock stops two threads from both constructing.
     */
    private static volatile VibratorHelper instance;

    /**
     * Pattern entries alternate off and on durations in milliseconds: start at once, then vibrate
     * 200 ms.
     */
    private final long[] pattern = new long[]{0, 200};

    private VibratorHelper() {
        vibrator = (Vibrator) SyimApp.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorHelper getInstance() {
        if (instance == null) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
        }

        return instance;
    }

    public void vibrateDefault() {
        // Repeat -1 plays the pattern once.
        vibrate(pattern, -1);
    }

    public void vibrateLong() {
        vibrate(new long[]{0, 500}, -1);//给定震动数组
    }

    public void vibrateShort() {
        // vibrateShort and vibrateTick play the same 100 ms pulse; vibrateLong plays 500 ms.
        vibrate(new long[]{0, 100}, -1);
    }

    public void vibrateTick() {
        vibrate(new long[]{0, 100}, -1);
    }

    public void vibrate(long[] pattern, int repeat) {
        // Needs the VIBRATE permission; a repeat index of 0 or more loops from that entry until
        // cancelled.
        vibrator.vibrate(pattern, repeat);
    }
}
