/*
 * Resolves and creates the app's image folders, builds hashed cache file names, and shrinks large
 * photos into JPEGs. compressImage chains the other helpers: loadSampledBitmap decodes at a
 * reduced size chosen by calculateInSampleSize, readExifRotation reads the camera orientation,
 * rotateBitmap applies it, and the result is written at quality 30. Most folder getters rely on
 * the FileUtils base for the data, cache and root folders and create the folder whenever it is
 * missing.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.example.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils extends FileUtils {

    /**
     * 1024 to the power 3, that is 1073741824 bytes; compressImage only works on sources larger
     * than this.
     */
    public static final long MAX_SOURCE_BYTES = (long) Math.pow(1024, 3);
    private static final String TAG = "l";

    public static File getCameraDir() {
        // Unlike the other getters this one only builds the DCIM camera path under external
        // storage and never creates the folder.
        return new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + "Camera"
                + File.separator);
    }

    public static File getCompressDir() {
        File dir = new File(getDataDir(), "/compress/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getThumbDir() {
        File dir = new File(getDataDir(), "/thum/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getAvatarDir() {
        File dir = new File(getCacheDir(), "/avatar/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getPictureDir() {
        File rootDir = FileUtils.getRootDir();

        // Returns null, without creating anything, when FileUtils has no root folder.
        if (rootDir == null) {
            return null;
        }


        File dir = new File(rootDir, "Picture");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getDownloadImagesDir() {
        // Nested path: data folder, then download, then images, all created by one mkdirs call.
        File dir = new File(new File(FileUtils.getDataDir(), "/download/"), "/images");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getDownloadThumbDir() {
        File dir = new File(new File(FileUtils.getDataDir(), "/download/"), "/thumb");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static String buildCacheName(String account, int errorImage) {
        // The name is the upper-case MD5 hex of account, '@' and the number, plus ".jpg"; for
        // account "bob" and 7 the hashed text is "bob@7", so the same pair always maps to the same
        // 32-character name.
        String cacheName = Md5Util.md5(account + "@" + errorImage, "UTF-8", true);
        return cacheName + ".jpg";
    }

    public static String buildCacheName(String account, String name, int errorImage) {
        // Same scheme with the name as a middle part, e.g. "bob@photo@7".
        String cacheName = Md5Util.md5(account + "@" + name + "@" + errorImage, "UTF-8", true);
        return cacheName + ".jpg";
    }

    public static boolean compressBitmap(Bitmap bitmap, FileOutputStream outputStream) {
        if (bitmap == null || outputStream == null) {
            return false;
        }

        // Writes at full JPEG quality; a null bitmap or stream gives false without touching the
        // stream.
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    }

    public static boolean compressImage(String srcImg, String tgtImg) {
        Bitmap bitmap = null;
        boolean isSuccess = false;
        int lastDegress = 0;

        File file = new File(srcImg);

        if (!file.exists()) {
            AppLog.error(TAG, "源文件不存在，不能压缩");
            return isSuccess;
        }

        // Sources at or below MAX_SOURCE_BYTES are left as they are and false is returned, so
        // false here does not mean an error.
        if (file.length() <= MAX_SOURCE_BYTES) {
            AppLog.error(TAG, "图片已经够小了，不要再压缩了");
            return isSuccess;
        }

        bitmap = loadSampledBitmap(srcImg);

        // Orientation is read from the original file because the decoded bitmap carries no EXIF
        // data.
        lastDegress = readExifRotation(srcImg);

        if (lastDegress != 0) {
            bitmap = rotateBitmap(bitmap, lastDegress);
        }

        FileOutputStream outputStream = null;
        File dir = new File(tgtImg);

        try {
            // A missing target gets its parent folders created; an existing one is deleted so the
            // new JPEG replaces it.
            if (!dir.exists()) {
                File dirs = dir.getParentFile();
                dirs.mkdirs();
            } else {
                dir.delete();
            }

            outputStream = new FileOutputStream(dir);
            // If decoding failed the bitmap is null and this throws, which the catch turns into a
            // false result.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Recycled in finally so the decoded pixels are freed whether or not the write
            // succeeded.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return isSuccess;
    }

    public static Bitmap loadSampledBitmap(String srcImg) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds into options so the size can be chosen without
        // allocating pixels; the second pass decodes with that sample size and gives null if the
        // file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImg, options);

        // Targets 480 wide by 800 high.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(srcImg, options);
    }

    public static int readExifRotation(String srcImg) {
        int lastDegress = 0;

        try {
            ExifInterface exif = new ExifInterface(srcImg);
            // Falls back to ORIENTATION_NORMAL when the tag is missing.
            int rotaion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (rotaion) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    lastDegress = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    lastDegress = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    lastDegress = 270;
                    break;

                // Normal, undefined and mirrored orientations all map to 0, as does an unreadable
                // file through the catch.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lastDegress;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int lastDegress) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(lastDegress);

            // Creates a new filtered bitmap; the source bitmap is left as it is and not recycled
            // here.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }


        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // Both ratios are rounded and the smaller one is used, so the image may stay larger than
        // the target: 1920 by 1080 against 480 by 800 gives width 4 and height round(1.35) = 1, so
        // the sample size is 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    public static boolean isImageFile(File file) {
        // A missing file is false before its name is looked at.
        if (!file.exists()) {
            return false;
        }

        boolean isImageFile = false;
        String ext = getExtension(file);


        // Matching is by extension only and ignores case; the file content is not checked.
        if ("jpg".equalsIgnoreCase(ext)
                || "jpeg".equalsIgnoreCase(ext)
                || "png".equalsIgnoreCase(ext)
                || "gif".equalsIgnoreCase(ext)
                || "bmp".equalsIgnoreCase(ext)) {
            isImageFile = true;
        }


        return isImageFile;
    }
}
