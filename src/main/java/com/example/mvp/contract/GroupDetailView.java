/*
 * Only lets a presenter close the group detail progress display.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface GroupDetailView extends Releasable {

    void dismissProgress();
}
