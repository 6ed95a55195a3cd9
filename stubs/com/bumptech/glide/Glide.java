// Stand-in for Glide (com.bumptech.glide) under the short names its callers use: decodes local files
// and http(s) images with BitmapFactory off the main thread, keeps them in a memory cache, and sets
// them on the ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    Glide() {
    }

    /** get(context). */
    public static Glide a(Context context) {
        return new Glide();
    }

    /** clearMemory(). */
    public void h() {
        CACHE.evictAll();
    }

    /** with(context). */
    public static Requests b(Context context) {
        return new Requests();
    }

    public static class Requests {
        /** load(String): a file path, file:// or http(s) address. */
        public Request a(String url) {
            return new Request(url);
        }

        /** load(File). */
        public Request a(File file) {
            return new Request(file == null ? null : file.getAbsolutePath());
        }
    }

    public static class Request {
        private final String source;
        private int width;
        private int height;
        private int placeholder;

        Request(String source) {
            this.source = source;
        }

        /** dontAnimate(): this loader never animates. */
        public Request h() {
            return this;
        }

        /** override(width, height). */
        public Request a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** placeholder(resId). */
        public Request a(int resId) {
            this.placeholder = resId;
            return this;
        }

        /** into(imageView). */
        public void a(final ImageView view) {
            final String key = source + "|" + width + "x" + height;
            view.setTag(key);
            Bitmap cached = CACHE.get(key);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            if (source == null) {
                return;
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode();
                    if (bitmap == null) {
                        return;
                    }
                    CACHE.put(key, bitmap);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled view may have been given another request meanwhile.
                            if (key.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }

        private Bitmap decode() {
            try {
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    InputStream in = new URL(source).openStream();
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        return bitmap == null || width <= 0 || height <= 0 ? bitmap
                                : Bitmap.createScaledBitmap(bitmap, width, height, true);
                    } finally {
                        in.close();
                    }
                }
                String path = source.startsWith("file://") ? source.substring(7) : source;
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (width > 0 && height > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int sample = 1;
                    while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                }
                return BitmapFactory.decodeFile(path, options);
            } catch (Exception | OutOfMemoryError e) {
                return null;
            }
        }
    }
}
