/*
 * Two device helpers: one reads the Wi-Fi interface MAC address by running a shell command and
 * reading its output, the other starts another installed app by package name through its launcher
 * intent.
 */
package com.example.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceUtils {
    private static final String TAG = "o";

    public static String getWlanMacAddress() {
        String address = "";
        // Reads the address from sysfs; if the interface or file is absent the command prints
        // nothing to its output and the result stays empty.
        String cmd = "cat /sys/class/net/wlan0/address";

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            // 获得Process的输入
            InputStreamReader in = new InputStreamReader(process.getInputStream());
            // 获得内容
            LineNumberReader reader = new LineNumberReader(in);
            // 开始读取
            String line = "";
            // Every output line is trimmed and appended, so single-line output yields just the
            // address; an IOException keeps whatever was read so far, or the empty string.
            while ((line = reader.readLine()) != null) {
                address += line.trim();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return address;
    }

    public static void launchApp(@NonNull Context context, @NonNull String packName, Bundle args) {
        // Throws IllegalArgumentException for an empty package name and for a package with no
        // launch intent, rather than returning a status.
        if (TextUtils.isEmpty(packName)) {
            throw new IllegalArgumentException("packet name not be null and empty");
        }

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent == null) {
            throw new IllegalArgumentException("app:" + packName + " not found!");
        }

        // NEW_TASK is needed because the context may not be an Activity; RESET_TASK_IF_NEEDED lets
        // the system reset the app's existing task as a home-screen launch would.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Extras are optional; null args starts the app with no extras.
        if (args != null) {
            intent.putExtras(args);
        }

        context.startActivity(intent);
    }
}
