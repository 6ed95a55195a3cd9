package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a swipe menu: background, width in px, title, title size (sp) and color.
 */
public class d {

    final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize = 14;
    int titleColor;

    public d(Context context) {
        this.context = context;
    }

    /** setBackground */
    public void a(Drawable background) {
        this.background = background;
    }

    /** setWidth */
    public void c(int width) {
        this.width = width;
    }

    /** setTitle */
    public void a(String title) {
        this.title = title;
    }

    /** setTitleSize */
    public void a(int titleSize) {
        this.titleSize = titleSize;
    }

    /** setTitleColor */
    public void b(int titleColor) {
        this.titleColor = titleColor;
    }
}
