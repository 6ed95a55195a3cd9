package com.galrivex.phsm.SwipeMenuListView;

/**
 * Fills the menu of a row (SwipeMenuCreator under its short name).
 */
public interface c {

    void a(a menu);
}
