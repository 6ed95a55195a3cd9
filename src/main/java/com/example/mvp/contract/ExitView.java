/*
 * Lets the exit screen's presenter close its progress display, and nothing else.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface ExitView extends Releasable {

    void dismissProgress();
}
