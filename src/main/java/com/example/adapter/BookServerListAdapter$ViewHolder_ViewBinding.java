/*
 * Fills a BookServerListAdapter.ViewHolder's two text views from an item view and later releases
 * them. The constructor looks up each view by id, requiring it to exist and to have the given
 * type, and unbind clears both fields once.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class BookServerListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BookServerListAdapter.ViewHolder holder;

    @UiThread
    public BookServerListAdapter$ViewHolder_ViewBinding(BookServerListAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
        holder.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tvMessageCount, "field 'tvMessageCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookServerListAdapter.ViewHolder target = holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The holder reference is cleared before the view fields, so a second unbind call reaches
        // the exception above instead of running again.
        holder = null;
        target.tvServerName = null;
        target.tvMessageCount = null;
    }
}
