/*
 * Binds the one title TextView of a section header holder from an inflated view, and clears it
 * again on unbind. The constructor looks the view up by id, and ButterKnife's required lookup
 * throws if that id is not in the layout.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class MainServerAdapter$TitleViewHolder_ViewBinding implements Unbinder {

    private MainServerAdapter.TitleViewHolder target;

    @UiThread
    public MainServerAdapter$TitleViewHolder_ViewBinding(MainServerAdapter.TitleViewHolder target, View source) {
        this.target = target;

        target.tvRecentlySessionItemTitle = Utils.findRequiredViewAsType(source, R.id.tvRecentlySessionItemTitle, "field 'tvRecentlySessionItemTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainServerAdapter.TitleViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecentlySessionItemTitle = null;
    }
}
