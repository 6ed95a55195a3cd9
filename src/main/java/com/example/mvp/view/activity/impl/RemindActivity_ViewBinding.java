/*
 * Finds RemindActivity's list and its container by id in the source view and assigns them to the
 * activity's fields; unbind sets both back to null.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.AbsListView.WrapContentListView;

/**
 * 提醒设置
 */

public class RemindActivity_ViewBinding implements Unbinder {
    private RemindActivity target;

    @UiThread
    public RemindActivity_ViewBinding(RemindActivity target, View source) {
        this.target = target;

        target.wclvSubServers = Utils.findRequiredViewAsType(source, R.id.wclvSubServers, "field 'wclvSubServers'", WrapContentListView.class);
        target.llSubServers = Utils.findRequiredViewAsType(source, R.id.llSubServers, "field 'llSubServers'", LinearLayout.class);
    }

    @CallSuper @Override
    public void unbind() {
        RemindActivity target = this.target;
        // Unbinding works once only: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wclvSubServers = null;
        target.llSubServers = null;
    }
}
