/*
 * Connects MassSendActivity to its layout. The constructor looks up each view in source by ID,
 * casts it to the field's type and stores it on the activity. For ibVoiceTextChange, ibFaceIcon,
 * btnVoice and btnSend it also installs a DebouncingOnClickListener that forwards to the
 * activity's onClick. Those four views are kept in fields so that unbind can detach their
 * listeners. unbind clears the target and every bound field, and a second call throws
 * IllegalStateException.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.EditText.MaxLengthEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

public class MassSendActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the binding as cleared.
     */
    private MassSendActivity target;

    /**
     * Views with a click listener, kept only so that unbind can remove it.
     */
    private View ibVoiceTextChangeView;
    private View ibFaceIconView;
    private View btnVoiceView;
    private View btnSendView;

    @UiThread
    public MassSendActivity_ViewBinding(final MassSendActivity target, View source) {
        this.target = target;

        View view;
        target.tvCountHint = Utils.findRequiredViewAsType(source, R.id.tvCountHint, "field 'tvCountHint'", TextView.class);
        target.tvRosters = Utils.findRequiredViewAsType(source, R.id.tvRosters, "field 'tvRosters'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ibVoiceTextChange, "field 'ibVoiceTextChange' and method 'onClick'");
        target.ibVoiceTextChange = Utils.castView(view, R.id.ibVoiceTextChange, "field 'ibVoiceTextChange'", ImageView.class);
        ibVoiceTextChangeView = view;
        // The debouncing wrapper ignores further clicks until the next frame, then passes the view
        // on so that onClick can switch on its ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etInputChatText = Utils.findRequiredViewAsType(source, R.id.etInputChatText, "field 'etInputChatText'", MaxLengthEditText.class);
        view = Utils.findRequiredView(source, R.id.ibFaceIcon, "field 'ibFaceIcon' and method 'onClick'");
        target.ibFaceIcon = Utils.castView(view, R.id.ibFaceIcon, "field 'ibFaceIcon'", ImageView.class);
        ibFaceIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ibMoreIcon and the views bound after btnSend get no listener here; the activity installs
        // its own touch, text and emoji listeners on some of them.
        target.ibMoreIcon = Utils.findRequiredViewAsType(source, R.id.ibMoreIcon, "field 'ibMoreIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnVoice, "field 'btnVoice' and method 'onClick'");
        target.btnVoice = Utils.castView(view, R.id.btnVoice, "field 'btnVoice'", Button.class);
        btnVoiceView = view;
        // btnVoice gets this click forwarding as well as the activity's touchListener, and clicks
        // still reach onClick because touchListener returns false for btnVoice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onClick'");
        target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llDisplayContent = Utils.findRequiredViewAsType(source, R.id.llDisplayContent, "field 'llDisplayContent'", LinearLayout.class);
        target.llInputBar = Utils.findRequiredViewAsType(source, R.id.llInputBar, "field 'llInputBar'", LinearLayout.class);
        target.llMore = Utils.findRequiredViewAsType(source, R.id.llMore, "field 'llMore'", LinearLayout.class);
        target.emojiBoard = Utils.findRequiredViewAsType(source, R.id.emojiBoard, "field 'emojiBoard'", EmojiKeyboard.class);
        target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", ImageView.class);
        target.ivVolume = Utils.findRequiredViewAsType(source, R.id.ivVolume, "field 'ivVolume'", ImageView.class);
        target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rlRecording, "field 'rlRecording'", RelativeLayout.class);
        target.rcdCancel = Utils.findRequiredViewAsType(source, R.id.rcd_cancel, "field 'rcdCancel'", ImageView.class);
        target.rlRecordCancel = Utils.findRequiredViewAsType(source, R.id.rlRecordCancel, "field 'rlRecordCancel'", RelativeLayout.class);
        target.llRecordGroup = Utils.findRequiredViewAsType(source, R.id.llRecordGroup, "field 'llRecordGroup'", LinearLayout.class);
        target.tvRecordingText = Utils.findRequiredViewAsType(source, R.id.tvRecordingText, "field 'tvRecordingText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MassSendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCountHint = null;
        target.tvRosters = null;
        target.ibVoiceTextChange = null;
        target.etInputChatText = null;
        target.ibFaceIcon = null;
        target.ibMoreIcon = null;
        target.btnVoice = null;
        target.btnSend = null;
        target.llDisplayContent = null;
        target.llInputBar = null;
        target.llMore = null;
        target.emojiBoard = null;
        target.ivRecording = null;
        target.ivVolume = null;
        target.rlRecording = null;
        target.rcdCancel = null;
        target.rlRecordCancel = null;
        target.llRecordGroup = null;
        target.tvRecordingText = null;

        // Removing the click listeners drops the references that the views held to the activity
        // through the forwarding callbacks.
        ibVoiceTextChangeView.setOnClickListener(null);
        ibVoiceTextChangeView = null;
        ibFaceIconView.setOnClickListener(null);
        ibFaceIconView = null;
        btnVoiceView.setOnClickListener(null);
        btnVoiceView = null;
        btnSendView.setOnClickListener(null);
        btnSendView = null;
    }
}
