/*
 * Wires the two rows of MessageAlertActivity, rlNewMessageNotify and rlMessageRemind, to its
 * onViewClicked through debouncing click listeners, without storing any view fields on the
 * activity. The row views are kept here only so that unbind can remove those listeners.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class MessageAlertActivity_ViewBinding implements Unbinder {
    private MessageAlertActivity target;

    private View rlNewMessageNotifyView;
    private View rlMessageRemindView;

    @UiThread
    public MessageAlertActivity_ViewBinding(final MessageAlertActivity target, View source) {
        this.target = target;

        View view;
        // The description names only the method, because no field is bound; it appears in the
        // error thrown when the ID is missing from source.
        view = Utils.findRequiredView(source, R.id.rlNewMessageNotify, "method 'onViewClicked'");
        rlNewMessageNotifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMessageRemind, "method 'onViewClicked'");
        rlMessageRemindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first, so a second call throws IllegalStateException; the rows'
        // listeners are then removed and their references dropped.
        MessageAlertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        rlNewMessageNotifyView.setOnClickListener(null);
        rlNewMessageNotifyView = null;
        rlMessageRemindView.setOnClickListener(null);
        rlMessageRemindView = null;
    }
}
