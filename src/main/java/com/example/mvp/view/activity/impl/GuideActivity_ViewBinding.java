/*
 * Binds GuideActivity's views from its layout and passes clicks on the start button, the start
 * view and the agreement link to the activity's onClick through DebouncingOnClickListener. Each
 * required lookup fails with an error naming the field or method if the view is absent or of
 * another type. The clicked views are kept so that unbind can detach their listeners after
 * clearing the activity's fields.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    /**
     * References to the three click sources, held only so unbind can remove their listeners.
     */
    private View btnStartUseView;
    private View vStartView;
    private View tvUserAgreementView;

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vpGuide, "field 'vpGuide'", ViewPager.class);
        target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
        // btnStartUse is looked up once and serves both as the field, cast to Button, and as a
        // click source.
        view = Utils.findRequiredView(source, R.id.btnStartUse, "field 'btnStartUse' and method 'onClick'");
        target.btnStartUse = Utils.castView(view, R.id.btnStartUse, "field 'btnStartUse'", Button.class);
        btnStartUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlAgreement = Utils.findRequiredViewAsType(source, R.id.rlAgreement, "field 'rlAgreement'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.vStart, "field 'vStart' and method 'onClick'");
        target.vStart = view;
        vStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvUserAgreement has no field in the activity; only its listener is bound, and its view
        // is kept for unbind.
        view = Utils.findRequiredView(source, R.id.tvUserAgreement, "method 'onClick'");
        tvUserAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpGuide = null;
        target.cbAgreement = null;
        target.btnStartUse = null;
        target.rlAgreement = null;
        target.vStart = null;

        // Listeners are removed from the kept views so those views no longer call into the
        // activity.
        btnStartUseView.setOnClickListener(null);
        btnStartUseView = null;
        vStartView.setOnClickListener(null);
        vStartView = null;
        tvUserAgreementView.setOnClickListener(null);
        tvUserAgreementView = null;
    }
}
