/*
 * Adds a refresh call and redeclares getService2 from BaseView unchanged.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface SubscriptionView extends BaseView {

    void refresh();

    @Override
    SmackBridge getService2();
}
