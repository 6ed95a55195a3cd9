/*
 * Binds the server name TextView and the reminder Switch of a reminder row holder from an inflated
 * view, and nulls both on unbind. Both lookups are required, so binding throws if either id is
 * missing from the layout.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RemindSubServerAdapter$ViewHolder_ViewBinding implements Unbinder {

    private RemindSubServerAdapter.ViewHolder target;

    @UiThread
    public RemindSubServerAdapter$ViewHolder_ViewBinding(RemindSubServerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
        target.remindSwitch = Utils.findRequiredViewAsType(source, R.id.remindSwitch, "field 'remindSwitch'", Switch.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RemindSubServerAdapter.ViewHolder target = this.target;
        // Each binding can be released only once: a second unbind finds target null and throws
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvServerName = null;
        target.remindSwitch = null;
    }
}
