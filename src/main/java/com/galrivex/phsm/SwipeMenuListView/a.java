package com.galrivex.phsm.SwipeMenuListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu behind one row: its items and the view type of the row.
 */
public class a {

    final Context context;
    final int viewType;
    final List<d> items = new ArrayList<>();

    a(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    /** getViewType */
    public int c() {
        return viewType;
    }

    /** addMenuItem */
    public void a(d item) {
        items.add(item);
    }
}
