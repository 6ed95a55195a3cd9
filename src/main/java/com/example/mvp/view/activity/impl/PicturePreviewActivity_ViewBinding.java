/*
 * Connects PicturePreviewActivity's four view fields to the inflated layout and routes clicks on
 * the view-original and save buttons to its onClick. The two clickable views are also kept here so
 * unbind can detach their listeners; the pager and the location text are only assigned. unbind
 * clears every field it set and refuses to run twice.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
    private PicturePreviewActivity target;

    private View btnViewOriginalView;
    private View ibSaveToLocalView;

    @UiThread
    public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target, View source) {
        this.target = target;

        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
        // findRequiredView followed by castView means the same view object is stored in the field
        // and given the click listener.
        view = Utils.findRequiredView(source, R.id.btnViewOriginal, "field 'btnViewOriginal' and method 'onClick'");
        target.btnViewOriginal = Utils.castView(view, R.id.btnViewOriginal, "field 'btnViewOriginal'", Button.class);
        btnViewOriginalView = view;
        // Butter Knife's DebouncingOnClickListener drops a click that comes too soon after one it
        // has just handled. It passes the clicked view on, so onClick can tell the two buttons
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibSaveToLocal, "field 'ibSaveToLocal' and method 'onClick'");
        target.ibSaveToLocal = Utils.castView(view, R.id.ibSaveToLocal, "field 'ibSaveToLocal'", ImageView.class);
        ibSaveToLocalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PicturePreviewActivity activity = this.target;
        // The first unbind drops the target, so a second call throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        activity.mViewPager = null;
        activity.tvLocation = null;
        activity.btnViewOriginal = null;
        activity.ibSaveToLocal = null;

        // Listeners are removed from the kept views so they no longer forward clicks to the
        // released activity.
        btnViewOriginalView.setOnClickListener(null);
        btnViewOriginalView = null;
        ibSaveToLocalView.setOnClickListener(null);
        ibSaveToLocalView = null;
    }
}
