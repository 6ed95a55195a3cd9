/*
 * Appends crash reports to the exception log file from FileUtils. Each report is one text block:
 * the time, whether the caller is on the main thread, the app version, screen metrics and Build
 * fields, the stack trace and an optional extra message, closed by a dashed line. The version and
 * device lookups catch their own errors, so a failing lookup leaves partial or placeholder text
 * instead of throwing.
 */
package com.example.log;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.util.DensityUtil;
import com.example.util.FileUtils;
import com.example.util.TimeUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * crash异常记录器
 */
public class CrashReporter {

    /**
     * 写入exception到文件中
     */
    public static void logCrash(Throwable e) {
        logCrashWithMessage(e, null);
    }

    /**
     * 记录附加的信息到日志中
     */
    public static void logCrashWithMessage(Throwable e, String info) {
        // Records the thread that logs, which need not be the one that threw.
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
        File logFile = FileUtils.getExceptionLogFile();
        String version = CrashReporter.getAppVersion();

        // 获取手机硬件信息
        String deviceInfo = CrashReporter.getDeviceInfo();

        String errorInfo = CrashReporter.getStackTrace(e);

        String curTime = TimeUtil.formatTime(TimeUtil.getCurrentTime(), 0);
        // The extra message is added only when non-empty, so logCrash with null info ends the
        // block at the stack trace.
        String logs = "Main Thread: " + isMainThread + "\n" + "程序异常，软件版本号：" + version + " ，手机信息：" + deviceInfo + " , 错误信息：" + errorInfo;

        if (!TextUtils.isEmpty(info)) {
            logs += " \n，附加信息：" + info;
        }

        // The tab after the time and the dashed line after each entry keep entries apart in the
        // file.
        String contentData = curTime + "\t" + logs + "\n\t\t-----------------------------------------------------------------------\n";

        FileUtils.writeText(logFile, contentData, true);
    }

    /**
     * 获取exception中的错误信息堆栈
     */
    private static String getStackTrace(Throwable e) {
        // 获取出现异常的堆栈
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Printing into a StringWriter captures the trace, with its causes, as one string.
        e.printStackTrace(pw);
        pw.close();

        return sw.toString();
    }

    /**
     * 获取硬件信息
     */
    private static String getDeviceInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        try {
            // 获取屏幕分辨率
            deviceInfo.append("Density:").append(DensityUtil.getDensity());
            deviceInfo.append(",API Level:").append(android.os.Build.VERSION.SDK_INT);
            deviceInfo.append(",Dpi Type:").append(DensityUtil.getDensityDpi());
            deviceInfo.append(",Screen Width：").append(DensityUtil.getScreenWidth());
            deviceInfo.append(",Screen Height:").append(DensityUtil.getScreenHeight());
            deviceInfo.append("\n");

            // 获取所有相关的硬件信息
            Field[] fields = Build.class.getDeclaredFields();
            // Reflection reads Build's declared fields; one failure ends the loop, but the text
            // gathered so far is still returned because the catch sits outside it.
            for (Field field : fields) {
                field.setAccessible(true);
                String key = field.getName();
                // get(null) reads static fields; a null value throws here and stops the loop.
                String value = field.get(null).toString();
                deviceInfo.append(key).append("=").append(value).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    private static String getAppVersion() {
        // Placeholder kept when the package lookup throws.
        String version = "版本号未知";

        PackageManager manager;
        try {
            manager = SyimApp.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(SyimApp.getApplication().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }
}
