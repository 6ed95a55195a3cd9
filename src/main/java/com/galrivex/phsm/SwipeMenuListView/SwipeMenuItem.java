package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The swipe menu item under its long member names.
 */
public class SwipeMenuItem extends d {

    public SwipeMenuItem(Context context) {
        super(context);
    }

    public void setBackground(Drawable background) {
        a(background);
    }

    public void setWidth(int width) {
        c(width);
    }

    public void setTitle(String title) {
        a(title);
    }

    public void setTitleSize(int titleSize) {
        a(titleSize);
    }

    public void setTitleColor(int titleColor) {
        b(titleColor);
    }
}
