/*
 * Puts the agreement WebView into AgreementActivity's wbAgreement field, throwing if the layout
 * lacks it. unbind nulls that field, and a second call throws.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class AgreementActivity_ViewBinding implements Unbinder {
    private AgreementActivity target;

    @UiThread
    public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
        this.target = target;

        target.wbAgreement = Utils.findRequiredViewAsType(source, R.id.wbAgreement, "field 'wbAgreement'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AgreementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbAgreement = null;
    }
}
