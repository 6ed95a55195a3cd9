/*
 * Appends timestamped action and info lines to a debug log file, only in debug mode. The file is
 * looked up once and cached, and the output stream is opened on the first write and reused
 * afterwards. The static synchronized methods keep writers from interleaving.
 */
package com.example.log;

import com.example.util.FileUtils;
import com.example.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 记录状态变化日志到内部文件
 */
public class FileLogger {

    private static File logFile;

    private static FileOutputStream outputStream;

    /**
     * Caches the file after the first non-null lookup; a null result is looked up again on the
     * next call.
     */
    private static synchronized File getLogFile() {
        if (logFile == null) {
            logFile = FileUtils.getDebugLogFile();
        }
        return logFile;
    }

    public static void log(String action, String info) {
        // 只在调试模式下记录
        if (!AppLog.isDebug()) {
            return;
        }

        String curTime = TimeUtil.formatTime(TimeUtil.getCurrentTime(), 0);
        // Each entry is time, tab, action, tab, info and a newline; the returned flag is ignored.
        FileLogger.writeToFile(FileLogger.getLogFile(), curTime + "\t action:" + action + "\t info:" + info + "\n", true);
    }

    private static synchronized boolean writeToFile(File file, String data, boolean append) {

        if (file == null) {
            return false;
        }

        try {
            // The stream opens once and stays open, so append matters only for this first open.
            if (outputStream == null) {
                outputStream = new FileOutputStream(file, append);
            }
            // getBytes uses the platform default charset, and the flush after each write pushes
            // the line to the file right away.
            byte[] dataBytes = data.getBytes();
            outputStream.write(dataBytes);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
