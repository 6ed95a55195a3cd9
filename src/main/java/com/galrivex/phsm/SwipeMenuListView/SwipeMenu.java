package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;

/**
 * The swipe menu under its long member names.
 */
public class SwipeMenu extends a {

    SwipeMenu(Context context, int viewType) {
        super(context, viewType);
    }

    public int getViewType() {
        return c();
    }

    public void addMenuItem(SwipeMenuItem item) {
        a(item);
    }
}
