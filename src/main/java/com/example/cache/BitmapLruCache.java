/*
 * Holds one process-wide LruCache of bitmaps keyed by string. It is sized in bytes and capped at
 * an eighth of the maximum heap, and AvatarCache uses the same cache through getCache.
 */
package com.example.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存器
 */
public class BitmapLruCache {

    private static volatile BitmapLruCache sInstance;

    private LruCache<String, Bitmap> cache;

    public static BitmapLruCache getInstance() {
        if (sInstance == null) {
            synchronized (BitmapLruCache.class) {
                if (sInstance == null) {
                    sInstance = new BitmapLruCache();
                }
            }
        }
        return sInstance;
    }

    private BitmapLruCache() {
        // The budget is in bytes to match sizeOf, so a 256 MB max heap gives a 32 MB cache.
        int maxSize = ((int) Runtime.getRuntime().maxMemory()) / 8;
        cache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                // Pixel bytes of the bitmap: a 100x100 ARGB_8888 image has 400 row bytes and
                // weighs 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    /**
     * Null bitmaps are skipped because LruCache rejects null values.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
