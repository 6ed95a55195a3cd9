// Stand-in for the Biscuit image compressor (com.seek.biscuit), under the short names its callers use:
// scales each image down to at most MAX_SIDE pixels on its long side and writes it at the given quality.
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Biscuit {
    private static final String TAG = "Biscuit";
    private static final int MAX_SIDE = 1280;

    private final ArrayList<String> paths;
    private final String targetDir;
    private final int quality;
    private final boolean ignoreAlpha;
    private final long ignoreLessThanKb;
    private final boolean logging;
    private final b listener;

    private Biscuit(a builder) {
        paths = builder.paths;
        String dir = builder.targetDir;
        if (dir == null) {
            dir = builder.context.getCacheDir().getAbsolutePath() + "/biscuit_cache/";
        }
        targetDir = dir.endsWith("/") ? dir : dir + "/";
        quality = builder.quality;
        ignoreAlpha = builder.ignoreAlpha;
        ignoreLessThanKb = builder.ignoreLessThanKb;
        logging = builder.logging;
        listener = builder.listener;
    }

    /** with(context): starts a builder. */
    public static a a(Context context) {
        return new a(context);
    }

    /** Compresses on a background thread; results go to the listener on the main thread. */
    public void a() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : paths) {
                    try {
                        final String out = compress(path);
                        if (listener != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.a(out);
                                }
                            });
                        }
                    } catch (final com.seek.biscuit.a e) {
                        if (listener != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.a(e);
                                }
                            });
                        }
                    }
                }
            }
        }, TAG).start();
    }

    /** Compresses on the calling thread; a failed image contributes its source path. */
    public ArrayList<String> b() {
        ArrayList<String> results = new ArrayList<>();
        for (String path : paths) {
            try {
                results.add(compress(path));
            } catch (com.seek.biscuit.a e) {
                results.add(path);
            }
        }
        return results;
    }

    private String compress(String path) throws com.seek.biscuit.a {
        File source = new File(path);
        if (!source.isFile()) {
            throw new com.seek.biscuit.a("file not found: " + path, path);
        }
        if (ignoreLessThanKb > 0 && source.length() <= ignoreLessThanKb * 1024) {
            log("ignored, smaller than " + ignoreLessThanKb + "KB: " + path);
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new com.seek.biscuit.a("not an image: " + path, path);
        }
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new com.seek.biscuit.a("decode failed: " + path, path);
            }
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > MAX_SIDE) {
                float scale = (float) MAX_SIDE / longSide;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            boolean png = !ignoreAlpha && bitmap.hasAlpha();
            String name = source.getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            File dir = new File(targetDir);
            dir.mkdirs();
            File out = new File(dir, name + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, stream);
            } finally {
                stream.close();
            }
            log(path + " (" + source.length() + "B) -> " + out + " (" + out.length() + "B)");
            return out.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            throw new com.seek.biscuit.a("no enough memory to compress " + path, path);
        } catch (java.io.IOException e) {
            throw new com.seek.biscuit.a(e.getMessage(), path);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /** Builder. */
    public static class a {
        private final Context context;
        private final ArrayList<String> paths = new ArrayList<>();
        private String targetDir;
        private int quality = 66;
        private boolean ignoreAlpha;
        private long ignoreLessThanKb;
        private boolean logging;
        private b listener;

        a(Context context) {
            this.context = context;
        }

        /** path(String): adds an image. */
        public a b(String path) {
            paths.add(path);
            return this;
        }

        /** loggingEnabled(boolean). */
        public a b(boolean logging) {
            this.logging = logging;
            return this;
        }

        /** ignoreAlpha(boolean): write JPEG even for images with transparency. */
        public a a(boolean ignoreAlpha) {
            this.ignoreAlpha = ignoreAlpha;
            return this;
        }

        /** listener(CompressListener). */
        public a a(b listener) {
            this.listener = listener;
            return this;
        }

        /** targetDir(String). */
        public a a(String dir) {
            this.targetDir = dir;
            return this;
        }

        /** ignoreLessThan(long KB): smaller files are handed back unchanged. */
        public a a(long kb) {
            this.ignoreLessThanKb = kb;
            return this;
        }

        /** quality(int), 0-100. */
        public a a(int quality) {
            this.quality = quality;
            return this;
        }

        /** build(). */
        public Biscuit a() {
            return new Biscuit(this);
        }
    }
}
