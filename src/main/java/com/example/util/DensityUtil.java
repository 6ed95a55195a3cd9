/*
 * Reads screen metrics from the system-wide Resources rather than an app context, and converts dp
 * values to whole pixels.
 */
package com.example.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics of the device.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, which casts to 26.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }
}
