/*
 * Produces a thumbnail path for an image: the image goes through the Biscuit builder with output
 * in the thumb folder, and when that hands back the source path itself, a thumbnail is built with
 * BitmapUtils instead. Results land in ImageUtils.getThumbDir(), and null means no thumbnail could
 * be made.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.image.BitmapUtils;
import com.seek.biscuit.Biscuit;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailLoader {

    public static String loadThumbnail(Context context, String sourcePath) {
        String thumbPath = null;

        Biscuit.a builder = Biscuit.a(context.getApplicationContext());
        builder.b(sourcePath)
                .b(SyimApp.isDebugMode())
                .a(10)
                .a(true)
                .a(ImageUtils.getThumbDir().getAbsolutePath() + '/');

        // Only the first returned path is used; with no paths thumbPath stays null, which differs
        // from a non-null source and so is returned as null without a fallback.
        ArrayList<String> paths = builder.a().b();

        if (paths != null && !paths.isEmpty()) {
            thumbPath = paths.get(0);
        }

        if (TextUtils.equals(sourcePath, thumbPath)) {
            // none thumbnail at that, so build one.
            thumbPath = createThumbnail(sourcePath);
        }

        return thumbPath;
    }

    private static String createThumbnail(String imagePath) {
        String result = null;

        File file = new File(imagePath);
        // Prefixes the source file name with a hash of its full path, so same-named images
        // from different folders get separate thumbnail files.
        File destFile = new File(ImageUtils.getThumbDir(),
                Integer.toHexString(file.getAbsolutePath().hashCode()) + "_" + file.getName());
        // The path is set before decoding so it can be returned on success; a false save or any
        // exception clears it to null.
        result = destFile.getAbsolutePath();

        try {
            // Decodes a reduced bitmap with the limits 120 and 240 before saving.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, 120.0F, 240.0F);
            if (!BitmapUtils.saveBitmapToFile(bitmap, result)) {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
