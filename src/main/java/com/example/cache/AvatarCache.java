/*
 * Resolves avatar bitmaps by file name. It checks the shared in-memory LruCache first, then a file
 * of that name in the avatar directory, then a bundled default image chosen by whether the avatar
 * is for a room or a user. The cache comes from the BitmapLruCache singleton, so avatars share its
 * memory budget with any other bitmaps stored there. Decoded images are stored only through
 * cacheAvatar, which rounds them first, so the avatars this class caches are already rounded.
 */
package com.example.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.util.ImageUtils;
import com.example.syim.R;

import java.io.File;

/**
 * 头像缓存器
 */
public class AvatarCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AvatarCache sInstance;

    private LruCache<String, Bitmap> bitmapCache;

    public static AvatarCache getInstance() {
        if (sInstance == null) {
            synchronized (AvatarCache.class) {
                if (sInstance == null) {
                    sInstance = new AvatarCache();
                }
            }
        }
        return sInstance;
    }

    private AvatarCache() {
        bitmapCache = BitmapLruCache.getInstance().getCache();
    }

    /**
     * Checks presence only, with no decoding; a null or empty name gives false.
     */
    public boolean hasAvatar(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        Bitmap resultCache = bitmapCache.get(fileName);
        if (resultCache != null) {
            return true;
        }
        File file = new File(ImageUtils.getAvatarDir(), fileName);
        return file.exists();
    }

    /**
     * Evicts only the memory copy. The file on disk stays, so the next getAvatar decodes and
     * rounds it again.
     */
    public void removeAvatar(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        Bitmap resultCache = bitmapCache.get(fileName);
        if (resultCache != null) {
            bitmapCache.remove(fileName);
        }
    }

    public Bitmap getAvatar(String fileName, boolean isRoom) {
        if (TextUtils.isEmpty(fileName)) {
            return getDefaultAvatar(isRoom);
        }
        Bitmap resultCache = bitmapCache.get(fileName);
        if (resultCache != null) {
            return resultCache;
        }
        // On a cache miss the file is decoded and cached; if the file does not exist, the default
        // avatar is returned instead.
        File file = new File(ImageUtils.getAvatarDir(), fileName);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            return cacheAvatar(fileName, bitmap);
        } else {
            return getDefaultAvatar(isRoom);
        }
    }

    private Bitmap getDefaultAvatar(boolean isRoom) {
        Bitmap resultCache;
        if (isRoom) {
            resultCache = bitmapCache.get("roomDefaultAvatar");
            if (resultCache == null) {
                resultCache = BitmapFactory.decodeResource(SyimApp.getApplication().getResources(), R.drawable.meetingroom_def);
                resultCache = cacheAvatar("roomDefaultAvatar", resultCache);
            }
        } else {
            resultCache = bitmapCache.get("userDefaultAvatar");
            if (resultCache == null) {
                resultCache = BitmapFactory.decodeResource(SyimApp.getApplication().getResources(), R.drawable.icon_avatar_default);
                resultCache = cacheAvatar("userDefaultAvatar", resultCache);
            }
        }

        return resultCache;
    }

    /**
     * Draws the bitmap through a RoundedBitmapDrawable into a new ARGB_8888 bitmap of the same
     * size. The corner radius is a fixed 50 pixels, so a 100x100 avatar becomes a full circle,
     * while a 200x200 one keeps straight edges with rounded corners.
     */
    private Bitmap toRounded(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(SyimApp.getApplication().getResources(), bitmap);
        drawable.setCornerRadius(50);
        drawable.setAntiAlias(true);
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return rounded;
    }

    /**
     * Rounds first, then stores only when the key is absent, so an existing entry is never
     * replaced. The freshly rounded bitmap is returned either way and may be a different instance
     * from the cached one.
     */
    private Bitmap cacheAvatar(String fileName, Bitmap bitmap) {
        bitmap = toRounded(bitmap);
        Bitmap resultCache = bitmapCache.get(fileName);
        if (resultCache == null) {
            if (bitmap != null) {
                bitmapCache.put(fileName, bitmap);
            }
        }
        return bitmap;
    }
}
