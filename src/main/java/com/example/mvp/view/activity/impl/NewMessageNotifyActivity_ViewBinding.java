/*
 * Fills the activity's two switch fields from the inflated view tree by id and clears them again
 * on unbind.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class NewMessageNotifyActivity_ViewBinding implements Unbinder {
    private NewMessageNotifyActivity activity;

    @UiThread
    public NewMessageNotifyActivity_ViewBinding(NewMessageNotifyActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType fails binding if the layout lacks a Switch with this id, so both
        // fields are set whenever binding succeeds.
        activity.soundSwitch = Utils.findRequiredViewAsType(source, R.id.soundSwitch, "field 'soundSwitch'", Switch.class);
        activity.vibrationSwitch = Utils.findRequiredViewAsType(source, R.id.vibrationSwitch, "field 'vibrationSwitch'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewMessageNotifyActivity activity = this.activity;
        // A second unbind throws, because the first one drops the activity reference.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.soundSwitch = null;
        activity.vibrationSwitch = null;
    }
}
