package com.example.log;

import android.text.TextUtils;
import android.util.Log;

import com.example.app.SyimApp;

/**
 * 统一日志打印类
 */
public final class AppLog {

    /**
     * 是否是调试模式
     */
    public static boolean isDebug() {
        // Every method below is a no-op unless SyimApp.isDebugMode() is true, including error.
        return SyimApp.isDebugMode();
    }

    /**
     * 调试日志输出
     * 
     * @param tag 日志入口类名
     * @param info 调试信息文本
     */
    public static void debug(String tag, String info) {
        // 只有在调试模式下才开启调试日志输出
        if (isDebug()) {
            // A null or empty tag or message is dropped silently instead of being passed to Log.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(info)) {
                return;
            }
            Log.d(tag, info);
        }
    }

    /**
     * 信息日志输出
     * 
     * @param tag 日志入口类名
     * @param info 需要捕获的文本
     */
    public static void info(String tag, String info) {
        // 只有在调试模式下才开启调试日志输出
        if (isDebug()) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(info)) {
                return;
            }
            Log.i(tag, info);
        }
    }

    /**
     * 错误日志输出
     * 
     * @param tag 日志入口类名
     * @param info 需要捕获的文本
     */
    public static void error(String tag, String info) {
        // 只有在调试模式下才开启调试日志输出
        if (isDebug()) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(info)) {
                return;
            }
            Log.e(tag, info);
        }
    }
}
