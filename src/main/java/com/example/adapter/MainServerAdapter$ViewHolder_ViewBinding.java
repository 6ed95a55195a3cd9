/*
 * Binds the avatar, name and reminder icon views of a contact row holder from an inflated view,
 * and nulls all three on unbind. Each lookup is required, so the constructor throws if any one of
 * the three ids is missing from the row layout.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class MainServerAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MainServerAdapter.ViewHolder target;

    @UiThread
    public MainServerAdapter$ViewHolder_ViewBinding(MainServerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.ivUnRemind = Utils.findRequiredViewAsType(source, R.id.ivUnRemind, "field 'ivUnRemind'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainServerAdapter.ViewHolder target = this.target;
        // Clearing target before the fields means a repeated unbind throws here instead of
        // silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.ivUnRemind = null;
    }
}
