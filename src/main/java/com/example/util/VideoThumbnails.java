/*
 * Saves one frame of a video file as a full-quality JPEG, using MediaMetadataRetriever to grab the
 * frame and ImageUtils.compressBitmap to write it.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnails {

    public static boolean saveVideoFrame(File videoFile, String imgPath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap bitmap = null;

        // A missing file returns false before any data source is set.
        if (!videoFile.exists()) {
            return false;
        }

        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            // Without a time argument the retriever picks a frame at a position of its choosing;
            // it can return null, and compressBitmap then returns false.
            bitmap = retriever.getFrameAtTime();

            // The output file is created before compression, so a failed compress can leave an
            // empty or partial file behind; the inner finally closes the stream either way.
            FileOutputStream out = new FileOutputStream(new File(imgPath));
            try {
                if (!ImageUtils.compressBitmap(bitmap, out)) {
                    return false;
                }
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                // Released in finally so the retriever is freed on every path after the existence
                // check; a RuntimeException from release is only logged.
                retriever.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }

        // Reached only after a successful compress, which needs a non-null bitmap, so this is true
        // here.
        return bitmap != null;
    }
}
