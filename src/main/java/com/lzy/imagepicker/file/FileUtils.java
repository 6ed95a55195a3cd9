/*
 * Lists a directory's entries through a FileFilter and sorts them with FileComparator; it can also
 * drop regular files outside a size bound and format byte counts. listFilesBySize builds on
 * listFiles and getFileSize, which relies on isValidFile.
 */
package com.lzy.imagepicker.file;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileUtils {
    public static List<File> listFiles(String path, FileFilter filter) {
        File file = new File(path);
        File[] listFiles = file.listFiles(filter);
        List<File> ret = new ArrayList<>();

        // File.listFiles returns null when the path is not a directory or cannot be read, so
        // callers get an empty list rather than null.
        if(listFiles == null) {
            return new ArrayList<>();
        }

        for (int i = 0; i < listFiles.length; ++i) {
            ret.add(listFiles[i]);
        }

        Collections.sort(ret, new FileComparator());
        return ret;
    }

    public static String formatSize(long fileSize) {
        if (fileSize <= 0) {
            return "0";
        }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Picks the power of 1024: 1536 bytes gives a log ratio of about 1.06, so group 1 and
        // "1.50 KB".
        int digitGroups = (int) (Math.log10(fileSize) / Math.log10(1024));
        return new DecimalFormat("0.00").format(fileSize / Math.pow(1024, digitGroups))
                + " " + units[digitGroups];
    }

    public static long getFileSize(File file) {
        if (!isValidFile(file))
            return -1;
        return file.length();
    }

    public static boolean isValidFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static List<File> listFilesBySize(String path, FileFilter filter, boolean greater, long size) {
        List<File> files = listFiles(path, filter);
        Iterator<File> iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            // Directories are always kept. With greater set, files at or above the bound stay;
            // otherwise files at or below it stay. For example, a bound of 1024 with greater drops
            // a 500-byte file.
            if (file.isFile()) {
                long fileSize = getFileSize(file);
                if (greater) {
                    if (fileSize < size) {
                        iterator.remove();
                    }
                } else {
                    if (fileSize > size) {
                        iterator.remove();
                    }
                }
            }
        }
        return files;
    }
}
