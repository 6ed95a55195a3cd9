/*
 * Connects VoiceCallActivity's fields to the views of its layout and sends clicks from five
 * buttons to the activity's onClick. The constructor fills every field from the source view,
 * attaches a debounced click listener to each clickable button and keeps that view in its own
 * field. unbind may run once: it nulls the activity's fields, removes the listeners and drops its
 * own references, and a second call throws.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class VoiceCallActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private VoiceCallActivity target;

    /**
     * Kept only so unbind can remove the click listeners set here.
     */
    private View viewHangUp;
    private View viewSilence;
    private View viewHandsFree;
    private View viewRejectCancel;
    private View viewConsent;

    @UiThread
    public VoiceCallActivity_ViewBinding(final VoiceCallActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws an exception naming the field when the layout lacks the id or
        // the view has another type.
        target.imgBtnMin = Utils.findRequiredViewAsType(source, R.id.img_btn_min, "field 'imgBtnMin'", ImageButton.class);
        target.rivAvatar = Utils.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", RoundedImageView.class);
        target.textServerName = Utils.findRequiredViewAsType(source, R.id.text_server_name, "field 'textServerName'", TextView.class);
        target.textUserName = Utils.findRequiredViewAsType(source, R.id.text_user_name, "field 'textUserName'", TextView.class);
        target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        // Clickable buttons are found as plain views and then cast, so the same view backs both
        // the field and the listener; the description names both for the error message.
        view = Utils.findRequiredView(source, R.id.img_btn_hang_up, "field 'imgBtnHangUp' and method 'onClick'");
        target.imgBtnHangUp = Utils.castView(view, R.id.img_btn_hang_up, "field 'imgBtnHangUp'", ImageButton.class);
        viewHangUp = view;
        // DebouncingOnClickListener drops a click that comes right after one it handled and passes
        // the rest to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_btn_silence, "field 'imgBtnSilence' and method 'onClick'");
        target.imgBtnSilence = Utils.castView(view, R.id.img_btn_silence, "field 'imgBtnSilence'", ImageButton.class);
        viewSilence = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_btn_hands_free, "field 'imgBtnHandsFree' and method 'onClick'");
        target.imgBtnHandsFree = Utils.castView(view, R.id.img_btn_hands_free, "field 'imgBtnHandsFree'", ImageButton.class);
        viewHandsFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.relativeInSession = Utils.findRequiredViewAsType(source, R.id.relative_in_session, "field 'relativeInSession'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.img_btn_reject_cancel, "field 'imgBtnRejectCancel' and method 'onClick'");
        target.imgBtnRejectCancel = Utils.castView(view, R.id.img_btn_reject_cancel, "field 'imgBtnRejectCancel'", ImageButton.class);
        viewRejectCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_btn_consent, "field 'imgBtnConsent' and method 'onClick'");
        target.imgBtnConsent = Utils.castView(view, R.id.img_btn_consent, "field 'imgBtnConsent'", ImageButton.class);
        viewConsent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.lineareCall = Utils.findRequiredViewAsType(source, R.id.lineare_call, "field 'lineareCall'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceCallActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later unbind hits the throw above instead of
        // touching nulled views.
        this.target = null;

        // Once the fields are nulled and the listeners detached, nothing links these views back to
        // the activity through this binding.
        target.imgBtnMin = null;
        target.rivAvatar = null;
        target.textServerName = null;
        target.textUserName = null;
        target.textStatus = null;
        target.textTime = null;
        target.imgBtnHangUp = null;
        target.imgBtnSilence = null;
        target.imgBtnHandsFree = null;
        target.relativeInSession = null;
        target.imgBtnRejectCancel = null;
        target.imgBtnConsent = null;
        target.lineareCall = null;

        viewHangUp.setOnClickListener(null);
        viewHangUp = null;
        viewSilence.setOnClickListener(null);
        viewSilence = null;
        viewHandsFree.setOnClickListener(null);
        viewHandsFree = null;
        viewRejectCancel.setOnClickListener(null);
        viewRejectCancel = null;
        viewConsent.setOnClickListener(null);
        viewConsent = null;
    }
}
