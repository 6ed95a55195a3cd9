/*
 * Maps a file to a numeric type code by its extension, and maps that code to an icon resource.
 * getFileType takes the text after the last dot and compares it, ignoring case, with fixed groups.
 * It returns 1 for images, 2 for Word, 3 for Excel, 4 for text or JSON, 5 for audio, 6 for video,
 * 7 for APK, 8 for PowerPoint, 9 for archives, 10 for PDF, and 0 for null or anything else.
 * getFileTypeIcon turns such a code into a mipmap.
 */
package com.lzy.imagepicker.file;

import android.text.TextUtils;

import com.lzy.imagepicker.R;

import java.io.File;

public class FileTypes {
    /**
     * Takes everything after the last dot; with no dot, lastIndexOf gives -1 and the whole name
     * comes back as the extension.
     */
    private static String getExtension(File file) {
        String name = file.getName();
        int i = name.lastIndexOf(".");
        return name.substring(i + 1);
    }

    /**
     * 获取文件类型
     */
    public static int getFileType(File file) {
        if(file==null){
            return 0;
        }
        // Only the last segment is tested, so "backup.tar.gz" yields "gz" and type 9.
        String extension = getExtension(file);
        // An empty extension, as from a name ending in a dot, skips every group and falls through
        // to 0.
        if(!TextUtils.isEmpty(extension)) {
            if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
                    extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")) {
                return 1;
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                return 2;
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                return 3;
            } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav")) {
                return 5;
            } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {
                return 6;
            } else if (extension.equalsIgnoreCase("txt")||extension.equalsIgnoreCase("json")) {
                return 4;
            } else if (extension.equalsIgnoreCase("apk")||extension.equalsIgnoreCase("xapk")) {
                return 7;
            } else if (extension.equalsIgnoreCase("ppt")||extension.equalsIgnoreCase("pptx")) {
                return 8;
            }else if (extension.equalsIgnoreCase("zip")||extension.equalsIgnoreCase("rar")||
                    extension.equalsIgnoreCase("tar")||extension.equalsIgnoreCase("gz")) {
                return 9;
            }else if (extension.equalsIgnoreCase("pdf")) {
                return 10;
            }
        }
        return 0;
    }

    /**
     * Codes without a branch here, including 1 for images, get the same yellow default icon as 0.
     */
    public static int getFileTypeIcon(int fileType) {
        if (fileType == 5) {
            return R.mipmap.file_type_music;
        }
        if (fileType == 6) {
            return R.mipmap.file_type_video;
        }
        if (fileType == 4) {
            return R.mipmap.file_type_txt;
        }
        if (fileType == 2) {
            return R.mipmap.file_type_word;
        }
        if (fileType == 3) {
            return R.mipmap.file_type_excel;
        }
        if (fileType == 7) {
            return R.mipmap.file_type_apk;
        }
        if (fileType == 8) {
            return R.mipmap.file_type_ppt;
        }
        if (fileType == 9) {
            return R.mipmap.file_type_rar;
        }
        if (fileType == 10) {
            return R.mipmap.file_type_pdf;
        }
        if (fileType == 0) {
            return R.mipmap.lfile_file_style_yellow;
        }
        return R.mipmap.lfile_file_style_yellow;
    }
}
