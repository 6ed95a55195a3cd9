/*
 * Finds RestoreAccountActivity's views by id and assigns them to its fields, and routes clicks on
 * the text code row to its no-argument onClick. unbind clears those fields and detaches the row's
 * listener.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

/**
 * 账户恢复
 */

public class RestoreAccountActivity_ViewBinding implements Unbinder {
    private RestoreAccountActivity target;
    /**
     * The row has no field on the activity; it is kept here only so unbind can remove its
     * listener.
     */
    private View textCodeRestoreView;

    @UiThread
    public RestoreAccountActivity_ViewBinding(final RestoreAccountActivity target, View source) {
        this.target = target;

        // A layout lacking any of these ids makes binding fail here rather than leave a null
        // field.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.ivUnRemind = Utils.findRequiredViewAsType(source, R.id.ivUnRemind, "field 'ivUnRemind'", ImageView.class);
        target.listBackups = Utils.findRequiredViewAsType(source, R.id.listBackups, "field 'listBackups'", ListView.class);
        target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList, "field 'tvEmptyList'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.llTextCodeRestore, "method 'onClick'");
        textCodeRestoreView = view;
        // The debouncing listener drops a rapid repeat tap, so only one InputStringCodeActivity is
        // started per quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @CallSuper @Override
    public void unbind() {
        RestoreAccountActivity target = this.target;
        // Works once only: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.ivUnRemind = null;
        target.listBackups = null;
        target.tvEmptyList = null;

        // Removing the listener stops the row from keeping a reference to the activity.
        textCodeRestoreView.setOnClickListener(null);
        textCodeRestoreView = null;
    }
}
