/*
 * Binds the hint text and the three option rows of the code-entry screen, and routes clicks on
 * every row to the activity's single onClick, which tells them apart by view id. Each clickable
 * view is kept in a field so unbind can remove its listener. unbind then clears the activity's
 * fields and may run only once.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class ChooseWayToLoginRegisterActivity_ViewBinding implements Unbinder {
    private ChooseWayToLoginRegisterActivity target;

    /**
     * Kept only so unbind can remove the listener set on this view.
     */
    private View scanCodeView;

    private View scanCodePhotoView;

    private View textCodeView;

    @UiThread
    public ChooseWayToLoginRegisterActivity_ViewBinding(final ChooseWayToLoginRegisterActivity target, View source) {
        this.target = target;

        View view;
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llScanCode, "field 'llScanCode' and method 'onClick'");
        target.llScanCode = Utils.castView(view, R.id.llScanCode, "field 'llScanCode'", LinearLayout.class);
        scanCodeView = view;
        // ButterKnife's debouncing listener drops a second click posted in the same frame, so a
        // quick double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.llScanCodePhoto, "field 'llScanCodePhoto' and method 'onClick'");
        target.llScanCodePhoto = Utils.castView(view, R.id.llScanCodePhoto, "field 'llScanCodePhoto'", LinearLayout.class);
        scanCodePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.llTextCode, "field 'llTextCode' and method 'onClick'");
        target.llTextCode = Utils.castView(view, R.id.llTextCode, "field 'llTextCode'", LinearLayout.class);
        textCodeView = view;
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
        ChooseWayToLoginRegisterActivity target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHint = null;
        target.llScanCode = null;
        target.llScanCodePhoto = null;
        target.llTextCode = null;

        // The anonymous listeners hold the final target, so removing them stops the views from
        // keeping the activity reachable.
        scanCodeView.setOnClickListener(null);
        scanCodeView = null;
        scanCodePhotoView.setOnClickListener(null);
        scanCodePhotoView = null;
        textCodeView.setOnClickListener(null);
        textCodeView = null;
    }
}
