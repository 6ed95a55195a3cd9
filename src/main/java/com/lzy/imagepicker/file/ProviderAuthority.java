/*
 * Builds a provider authority as the package name followed by ".provider".
 */
package com.lzy.imagepicker.file;

import android.content.Context;

public class ProviderAuthority {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
