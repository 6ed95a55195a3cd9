/*
 * Connects AddressBookFragment's fields and click handler to views in the inflated layout, and
 * undoes that on unbind. The constructor looks up each required view, casts it to the field type
 * and attaches a debounced listener that forwards to onClick. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.example.mvp.view.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ContentFrameLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class AddressBookFragment_ViewBinding implements Unbinder
{
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private AddressBookFragment target;

    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private View mainServerView;
    private View subServerView;

    @UiThread
    public AddressBookFragment_ViewBinding(final AddressBookFragment target, View source)
    {
        this.target = target;

        // Fails with this description if the id is missing from source.
        View mainServerButton = Utils.findRequiredView(source, R.id.btnMainServer, "field 'btnMainServer' and method 'onClick'");
        target.btnMainServer = Utils.castView(mainServerButton, R.id.btnMainServer, "field 'btnMainServer'", TextView.class);
        mainServerView = mainServerButton;
        // The debouncing listener drops repeat clicks that arrive in quick succession.
        mainServerButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        View subServerButton = Utils.findRequiredView(source, R.id.btnSubServer, "field 'btnSubServer' and method 'onClick'");
        target.btnSubServer = Utils.castView(subServerButton, R.id.btnSubServer, "field 'btnSubServer'", TextView.class);
        subServerView = subServerButton;
        subServerButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.addressBokFragmentContent, "field 'fragmentContent'", ContentFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AddressBookFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields, so the null check above fails on any later call.
        this.target = null;

        target.btnMainServer = null;
        target.btnSubServer = null;
        target.fragmentContent = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listeners.
        mainServerView.setOnClickListener(null);
        mainServerView = null;
        subServerView.setOnClickListener(null);
        subServerView = null;
    }
}
