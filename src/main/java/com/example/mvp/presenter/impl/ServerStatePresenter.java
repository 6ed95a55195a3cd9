/*
 * Forwards two switches of ServerStateView to the ReminderManager singleton, each write deferred
 * into a Runnable handed to SyimApp.post. The wrapped ToggleFlagPresenter is not read here.
 */
package com.example.mvp.presenter.impl;

import com.example.app.SyimApp;
import com.example.manager.ReminderManager;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ServerStateView;
import com.example.mvp.presenter2.ToggleFlagPresenter;

/**
 * Stores the new-message sound (showLoading) and vibration (showSuccess) switches.
 */
public class ServerStatePresenter extends ViewLifecycleCallbacks<ToggleFlagPresenter> implements ServerStateView {

    public ServerStatePresenter(ToggleFlagPresenter presenter) {
        super(presenter);
    }

    @Override
    public void showSuccess(final boolean enabled) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The value stored is the one passed in, not a toggle of the old value. It is
                // final so the Runnable can capture it.
                ReminderManager.getInstance().setVibrationEnabled(enabled);
            }
        });
    }

    @Override
    public void showLoading(final boolean enabled) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Independent of the vibration switch, since each setter writes only its own flag.
                ReminderManager.getInstance().setSoundEnabled(enabled);
            }
        });
    }
}
