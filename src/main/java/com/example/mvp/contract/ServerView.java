/*
 * Releasable view contract for dismissing progress, showing empty, and showing an index.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface ServerView extends Releasable {

    void dismissProgress();

    void showEmpty();

    void showIndex(int index);
}
