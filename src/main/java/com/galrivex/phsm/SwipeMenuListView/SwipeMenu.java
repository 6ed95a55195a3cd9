package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu behind one row: its items and the view type of the row.
 */
public class SwipeMenu {

    final Context context;
    final int viewType;
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
