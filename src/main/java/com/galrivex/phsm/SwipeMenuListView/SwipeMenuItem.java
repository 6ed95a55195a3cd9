/*
 * Holds one menu button's look; a SwipeMenuCreator fills it through the setters, and the swipe
 * list's rows read the fields directly to build their buttons.
 */
package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a swipe menu: background, width in px, title, title size (sp) and color.
 */
public class SwipeMenuItem {

    final Context context;
    Drawable background;
    /**
     * Becomes the button's layout width with no weight, so 0 leaves the button without width.
     */
    int width;
    String title;
    /**
     * Applied in sp; 14 unless set.
     */
    int titleSize = 14;
    int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
