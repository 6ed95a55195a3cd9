/*
 * Butter Knife binding for ForwardSelectionSessionActivity. It looks up the session list, the
 * letter bar and the empty-list text in the source view, each one required and cast to its
 * declared type, and nulls the same three fields on unbind.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

public class ForwardSelectionSessionActivity_ViewBinding implements Unbinder {
    private ForwardSelectionSessionActivity target;

    @UiThread
    public ForwardSelectionSessionActivity_ViewBinding(ForwardSelectionSessionActivity target, View source) {
        this.target = target;

        target.phsmSessionListView = Utils.findRequiredViewAsType(source, R.id.phsmSessionListView,
                "field 'phsmSessionListView'", PinnedHeaderSwipeMenuListView.class);
        target.llv = Utils.findRequiredViewAsType(source, R.id.llv,
                "field 'llv'", LetterListView.class);
        target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.tvEmptyList,
                "field 'tvEmptyList'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForwardSelectionSessionActivity target = this.target;
        // The first unbind clears target, so any later call throws instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phsmSessionListView = null;
        target.llv = null;
        target.tvEmptyList = null;
    }
}
