/*
 * Adds a progress toggle and redeclares getService2 from BaseView unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface ProgressView extends BaseView {

    void setProgress(boolean loading);

    @Override
    SmackBridge getService2();

}
