/*
 * Finds the required autoClearSwitch view in the inflated layout and stores it on the activity,
 * then clears that field again on unbind.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ChatsClearSchedulerActivity_ViewBinding implements Unbinder {
    private ChatsClearSchedulerActivity target;

    @UiThread
    public ChatsClearSchedulerActivity_ViewBinding(ChatsClearSchedulerActivity target, View source) {
        this.target = target;

        target.autoClearSwitch = Utils.findRequiredViewAsType(source, R.id.autoClearSwitch, "field 'autoClearSwitch'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatsClearSchedulerActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.autoClearSwitch = null;
    }
}
