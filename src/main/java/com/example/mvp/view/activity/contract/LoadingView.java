/*
 * Adds a loading toggle and redeclares getService2 from BaseView unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface LoadingView extends BaseView {

    void setLoading(boolean loading);

    @Override
    SmackBridge getService2();

}
