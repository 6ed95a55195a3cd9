/*
 * Loads URLs into ImageViews with Glide and serves as the image picker's loader through a lazily
 * created singleton. The picker's display and displayPreview calls reach the two Glide loading
 * methods, and clear empties Glide's memory cache using the application context.
 */
package com.example.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.app.SyimApp;
import com.example.log.AppLog;

/**
 * 默认的图片加载类
 */
public class GlideImageLoader implements ImageSpec, com.lzy.imagepicker.loader.ImageLoader {

    private static final String TAG = "b";
    
    private static GlideImageLoader instance = null;
    
    /**
     * Checks the instance outside and again inside the class lock, so threads racing on first use
     * create one object.
     */
    public static GlideImageLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        
        synchronized (GlideImageLoader.class) {
            if (instance != null) {
                return instance;
            }
            
            instance = new GlideImageLoader();
        }
        
        return instance;
    }
    
    private GlideImageLoader() {
        
    }

    /**
     * A width or height of 0 loads at Glide's own size without the fade; otherwise override
     * requests the image at width by height pixels.
     */
    public void loadImage(Context context, String url, ImageView imageView, int width, int height) {
        if (width == 0 || height == 0) {
            Glide.with(context).load(url).dontAnimate().into(imageView);
        } else {
            Glide.with(context).load(url).override(width, height).into(imageView);
        }
    }

    /**
     * Builds the same requests as loadImage for the same arguments.
     */
    public void loadImageWithFallback(Context context, String url, ImageView imageView, int width, int height) {
        if (width == 0 || height == 0) {
            Glide.with(context).load(url).dontAnimate().into(imageView);
        } else {
            Glide.with(context).load(url).override(width, height).into(imageView);
        }
    }

    public void clearCache(Context context) {
        try {
            // Glide's clearMemory must run on the main thread, so other threads only get an error
            // log; any exception from Glide is caught and printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            } else {
                AppLog.error(TAG, "只能在主线程清除缓存");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * display delegates to loadImage and displayPreview to loadImageWithFallback, passing the
     * activity as the context.
     */
    @Override
    public void display(Activity activity, String url, ImageView imageView, int width, int height) {
        loadImage(activity, url, imageView, width, height);
    }

    @Override
    public void displayPreview(Activity activity, String url, ImageView imageView, int width, int height) {
        loadImageWithFallback(activity, url, imageView, width, height);
    }

    @Override
    public void clear() {
        clearCache(SyimApp.getApplication());
    }
    
}
