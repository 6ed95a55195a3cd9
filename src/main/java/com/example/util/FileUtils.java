/*
 * Resolves the app's storage folders and wraps common file work: reading, writing, deleting,
 * naming, Base64 and voice clips. Folder getters go through getDataDir, which prefers external app
 * storage and falls back to internal storage, and through dataSubDir, which creates each named
 * subfolder when it is first asked for. readBytes, saveVoice, writeText and getPathFromUri catch
 * their own exceptions, print them and return null, 0 or nothing. getVoiceDuration and
 * decodeBase64 let theirs reach the caller.
 */
package com.example.util;

import android.app.Application;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.example.app.SyimApp;
import com.lzy.imagepicker.file.FileTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's folders (all under the app's external files folder, or its internal one when there is
 * no external storage) and small file helpers.
 */
public class FileUtils {

    /**
     * The app's folder on external storage; null when that storage is not available.
     */
    public static File getRootDir() {
        return SyimApp.getApplication().getExternalFilesDir(null);
    }

    /**
     * Falls back to the internal files folder, so callers still get a folder when external storage
     * is unavailable.
     */
    public static File getDataDir() {
        File root = getRootDir();
        return root != null ? root : SyimApp.getApplication().getFilesDir();
    }

    /**
     * Same fallback as getDataDir, but for cache folders, whose contents the system may clear.
     */
    public static File getCacheDir() {
        Application app = SyimApp.getApplication();
        File dir = app.getExternalCacheDir();
        return dir != null ? dir : app.getCacheDir();
    }

    /**
     * Creates the folder and any missing parents when it is first asked for, so callers can write
     * into it straight away.
     */
    private static File dataSubDir(String name) {
        File dir = new File(getDataDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getVoiceDir() {
        return dataSubDir("voice");
    }

    public static File getDownloadDir() {
        return dataSubDir("download");
    }

    public static File getPatchDir() {
        return dataSubDir("patch");
    }

    public static File getBackupDir() {
        return dataSubDir("backup");
    }

    public static File getUpgradeDir() {
        return dataSubDir("upgrade");
    }

    /**
     * The exception, debug and voip logs all share the "log" subfolder.
     */
    public static File getExceptionLogFile() {
        return new File(dataSubDir("log"), "exception.log");
    }

    public static File getDebugLogFile() {
        return new File(dataSubDir("log"), "debug.log");
    }

    public static File getLogFile() {
        return new File(dataSubDir("log"), "voip.log");
    }

    /**
     * Children are deleted before the folder itself, because a directory must be empty to be
     * deleted. For a plain file listFiles returns null, so only the file itself is removed.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Returns false for an empty path or a file that is missing or can't be deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Parent folders are created first so FileWriter does not fail on a missing path. With append
     * false an existing file is overwritten. Write errors are printed, not thrown.
     */
    public static void writeText(File file, String text, boolean append) {
        if (file == null) {
            return;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The text after the last ".", or "" when the name has no dot.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Only the last dot counts: "a.tar.gz" gives "gz", and ".bashrc" gives "bashrc".
        int i = fileName.lastIndexOf('.');
        return i < 0 ? "" : fileName.substring(i + 1);
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static boolean hasExtension(File file) {
        return !TextUtils.isEmpty(getExtension(file));
    }

    /**
     * Any non-empty extension passes: "notes.txt" passes, while "notes" and "notes." do not.
     */
    public static boolean isSupportedFile(File file) {
        return hasExtension(file);
    }

    /**
     * "photo.png" gives "photo.jpg"; a name without a dot gets ".jpg" appended.
     */
    public static String changeToJpgName(String fileName) {
        // Only the last extension is replaced: "a.tar.gz" becomes "a.tar.jpg".
        int i = fileName.lastIndexOf('.');
        return (i < 0 ? fileName : fileName.substring(0, i)) + ".jpg";
    }

    public static String formatSize(long size) {
        return com.lzy.imagepicker.file.FileUtils.formatSize(size);
    }

    /**
     * 1 image, 2 word, 3 excel, 4 text, 5 audio, 6 video, 7 apk, 8 ppt, 9 archive, 10 pdf, 0 other.
     */
    public static int getFileType(String fileName) {
        return FileTypes.getFileType(new File(fileName));
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] readBytes(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length when reading starts. The loop repeats
            // because a single read may return fewer bytes than asked, and it stops early at end
            // of stream.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String readBase64(File file) {
        byte[] bytes = readBytes(file);
        // NO_WRAP keeps the result on one line with no line breaks.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        // DEFAULT accepts text with or without line breaks; text that is not valid Base64 throws
        // IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * Writes the voice clip into the voice folder and returns its length in ms (0 when unknown).
     */
    public static long saveVoice(String fileName, byte[] bytes) {
        // An existing clip with the same name is overwritten.
        File file = new File(getVoiceDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            // The stream is closed before the duration is measured, so MediaPlayer reads a
            // complete file. Setting out to null stops the finally block from closing it a second
            // time.
            out.close();
            out = null;
            return getVoiceDuration(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, in writing or in measuring, gives 0.
            return 0;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Length of the audio file in ms.
     */
    public static long getVoiceDuration(File file) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // prepare runs synchronously, so the duration is known as soon as it returns.
            player.prepare();
            return player.getDuration();
        } finally {
            // The player is released even when setDataSource or prepare throws, which frees its
            // native resources.
            player.release();
        }
    }

    /**
     * The local path behind a file:// or content:// uri, or null.
     */
    public static String getPathFromUri(Uri uri) {
        // A file uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Content uris are resolved through the MediaStore DATA column of the first row. A
                // missing row, a query error or any other scheme leaves the result null.
                cursor = SyimApp.getApplication().getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
