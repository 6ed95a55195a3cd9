/*
 * The presenter sets switch states, the enabled state and the clear-server result. getService is
 * an accessor separate from getService2.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;
import com.example.service.smack.SmackBridge;

public interface SettingsView extends BaseView {

    void setSwitchOn(boolean on);

    void setSwitchStates(boolean notify, boolean now);

    void onClearServerResult(boolean visible);

    void setEnabled(boolean enabled);

    SmackBridge getService();

}
