package com.galrivex.phsm.SwipeMenuListView;

/**
 * Fills the menu of a row.
 */
public interface SwipeMenuCreator extends c {

    void create(SwipeMenu menu);

    @Override
    default void a(a menu) {
        create((SwipeMenu) menu);
    }
}
