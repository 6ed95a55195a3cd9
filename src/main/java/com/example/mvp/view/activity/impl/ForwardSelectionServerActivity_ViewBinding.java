/*
 * Butter Knife binding that fills ForwardSelectionServerActivity's list and layout fields from the
 * source view. Each lookup fails with an error naming the field if the view is missing or of
 * another type, and unbind clears both fields.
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

public class ForwardSelectionServerActivity_ViewBinding implements Unbinder {
    private ForwardSelectionServerActivity target;

    @UiThread
    public ForwardSelectionServerActivity_ViewBinding(ForwardSelectionServerActivity target, View source) {
        this.target = target;

        target.wclvSubServers = Utils.findRequiredViewAsType(source, R.id.wclvSubServers,
                "field 'wclvSubServers'", WrapContentListView.class);
        target.llSubServers = Utils.findRequiredViewAsType(source, R.id.llSubServers,
                "field 'llSubServers'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForwardSelectionServerActivity target = this.target;
        // Unbind works only once: target is cleared first, so a second call throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wclvSubServers = null;
        target.llSubServers = null;
    }
}
