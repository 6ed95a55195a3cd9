/*
 * Picks a file name in a directory that neither exists on disk nor is reported in use by
 * ChatDownloadListener, adding or raising a "(n)" counter before the extension. Both public
 * methods are static and synchronized on the class, so two lookups never run at the same time, and
 * they follow the same steps.
 */
package com.example.sxtdownloader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.download3.ChatDownloadListener;

import java.io.File;

public class FileNameUtils {
    /**
     * Returns name unchanged when it is free; otherwise UniqueFileName searches numbered variants.
     * DownloadManager uses this one for upgrade files.
     */
    public synchronized static String resolveUniqueName(File baseDir, String name) {
        String uniqueName;
        File file = new File(baseDir, name);
        if (!file.exists() && !ChatDownloadListener.getInstance().isFileNameUsed(name)) {
            uniqueName = name;
        } else {
            UniqueFileName uniqueFileName = new UniqueFileName(file);
            uniqueName = uniqueFileName.nextAvailableName();
        }

        return uniqueName;
    }

    /**
     * Same steps as resolveUniqueName; DownloadManager uses this one for chat files.
     */
    public synchronized static String resolveUniqueFileName(File baseDir, String name) {
        String uniqueName;
        File file = new File(baseDir, name);
        if (!file.exists() && !ChatDownloadListener.getInstance().isFileNameUsed(name)) {
            uniqueName = name;
        } else {
            UniqueFileName uniqueFileName = new UniqueFileName(file);
            uniqueName = uniqueFileName.nextAvailableName();
        }

        return uniqueName;
    }

    /**
     * Text after the last dot: "a.tar.gz" gives "gz", and a name with no dot or an empty name
     * gives "".
     */
    private static String getExtension(String fileName) {
        String extName = "";

        if (TextUtils.isEmpty(fileName)) {
            return extName;
        }

        int pos = fileName.lastIndexOf(".");
        if (pos == -1) {
            return extName;
        }
        extName = fileName.substring(pos + 1);

        return extName;
    }

    /**
     * Text before the last dot: "a.tar.gz" gives "a.tar", and a name with no dot is returned
     * whole.
     */
    private static String getBaseName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        String baseName = fileName;
        int pos = baseName.lastIndexOf(".");
        if (pos != -1) {
            baseName = fileName.substring(0, pos);
        }

        return baseName;
    }

    /**
     * Splits a taken file's name into directory, base name, extension and any existing counter,
     * then searches upward for a free name.
     */
    private static class UniqueFileName {

        File directory;
        String baseName;
        String extension;
        int retryCount;

        public UniqueFileName(@NonNull File originalFile) {
            directory = originalFile.getParentFile();
            extension = getExtension(originalFile.getName());
            baseName = getBaseName(originalFile.getName());
            parseCountSuffix();
        }

        // 解析文件名末尾的"(n)"序号
        private void parseCountSuffix() {
            // "report(2)" becomes base "report" with retryCount 2. When the parentheses hold no
            // integer, as in "a(x)", retryCount is 0 and the base is kept whole.
            if (TextUtils.isEmpty(baseName)) {
                return;
            }

            int pos = baseName.lastIndexOf("(");
            int pos2 = baseName.lastIndexOf(")");
            if (pos != -1 && pos2 == baseName.length() - 1 && pos < pos2) {
                String suffix = baseName.substring(pos + 1, pos2);
                try {
                    retryCount = Integer.valueOf(suffix);
                    baseName = baseName.substring(0, pos);
                } catch (Exception e) {
                    retryCount = 0;
                }
            }
        }

        /**
         * Starts at the parsed counter and counts up until a name is free: if "report(2).pdf" is
         * taken it tries "report(3).pdf", and if "photo.jpg" is taken it tries "photo(1).jpg".
         * Returns only the name, not the path.
         */
        public String nextAvailableName() {
            File nextFile;
            String dotExt = TextUtils.isEmpty(extension) ? "" : "." + extension;
            if (retryCount == 0) {
                nextFile = new File(directory, baseName + dotExt);
            } else {
                nextFile = new File(directory, baseName + "(" + retryCount + ")" + dotExt);
            }

            while (nextFile.exists() || ChatDownloadListener.getInstance().isFileNameUsed(nextFile
                    .getName())) {
                retryCount++;
                nextFile = new File(directory, baseName + "(" + retryCount + ")" + dotExt);
            }

            return nextFile.getName();
        }
    }
}
