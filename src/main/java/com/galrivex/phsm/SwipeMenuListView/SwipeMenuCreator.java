package com.galrivex.phsm.SwipeMenuListView;

/**
 * Fills the menu of a row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
