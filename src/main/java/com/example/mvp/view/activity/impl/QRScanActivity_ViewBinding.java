/*
 * Assigns QRScanActivity's scanner view field from the inflated layout by id and clears it on
 * unbind.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.example.syim.R;

public class QRScanActivity_ViewBinding implements Unbinder {
    private QRScanActivity activity;

    @UiThread
    public QRScanActivity_ViewBinding(QRScanActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType fails binding if the layout lacks a ZXingView with this id.
        activity.mZXingView = Utils.findRequiredViewAsType(source, R.id.xvScan, "field 'mZXingView'", ZXingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QRScanActivity activity = this.activity;
        // A second unbind throws, because the first one drops the activity reference.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mZXingView = null;
    }
}
