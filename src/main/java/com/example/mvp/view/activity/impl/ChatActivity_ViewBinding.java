/*
 * Binds ChatActivity's views from a source view by id and routes twelve clickable views to its
 * onClick, then undoes all of it in unbind. The constructor fills target's view fields. It also
 * keeps a separate reference to each clickable view so unbind can detach that view's listener.
 * unbind may run once; after it, the binding holds nothing.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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
import com.example.view.Layout.SuperSwipeRefreshLayout;
import com.selrelio.ui.emoji.EmojiKeyboard;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null marks a binding already undone.
   */
  private ChatActivity target;
  /**
   * Each field ending in View holds a clickable view only so unbind can remove its listener. The
   * target keeps its own field for most of these views as well.
   */
  private View ibVoiceTextChangeView;
  private View ibFaceIconView;
  private View ibMoreIconView;
  private View btnVoiceView;
  private View unBottomMessageHintView;
  private View llPicView;
  private View llShootView;
  private View llFileView;
  private View llVoiceCallView;
  private View recyclerViewView;
  private View btnSendView;
  private View newMessageFlagView;

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same reference both receives the listener and is
    // stored in its field ending in View.
    View view;
    // Views with no click handler are looked up and cast in one step. A missing id or a wrong type
    // throws, and the message names the field.
    target.ssrlLayout = Utils.findRequiredViewAsType(source, R.id.ssrlLayout, "field 'ssrlLayout'", SuperSwipeRefreshLayout.class);
    target.llMore = Utils.findRequiredViewAsType(source, R.id.llMore, "field 'llMore'", LinearLayout.class);
    target.llRecordGroup = Utils.findRequiredViewAsType(source, R.id.llRecordGroup, "field 'llRecordGroup'", LinearLayout.class);
    target.emojiBoard = Utils.findRequiredViewAsType(source, R.id.emojiBoard, "field 'emojiBoard'", EmojiKeyboard.class);
    target.etInputChatText = Utils.findRequiredViewAsType(source, R.id.etInputChatText, "field 'etInputChatText'", MaxLengthEditText.class);
    target.tvRecordingText = Utils.findRequiredViewAsType(source, R.id.tvRecordingText, "field 'tvRecordingText'", TextView.class);
    target.ivVolume = Utils.findRequiredViewAsType(source, R.id.ivVolume, "field 'ivVolume'", ImageView.class);
    target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rlRecording, "field 'rlRecording'", RelativeLayout.class);
    target.rlRecordCancel = Utils.findRequiredViewAsType(source, R.id.rlRecordCancel, "field 'rlRecordCancel'", RelativeLayout.class);
    target.tvRecordCancelText = Utils.findRequiredViewAsType(source, R.id.tvRecordCancelText, "field 'tvRecordCancelText'", TextView.class);
    target.ivFile = Utils.findRequiredViewAsType(source, R.id.ivFile, "field 'ivFile'", ImageView.class);
    target.tvFile = Utils.findRequiredViewAsType(source, R.id.tvFile, "field 'tvFile'", TextView.class);
    target.ivVoip = Utils.findRequiredViewAsType(source, R.id.ivVoip, "field 'ivVoip'", ImageView.class);
    target.tvVoip = Utils.findRequiredViewAsType(source, R.id.tvVoip, "field 'tvVoip'", TextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    // Clickable views are found first and then cast to the field's type. The description names
    // both the field and onClick, so a failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.ibVoiceTextChange, "field 'ibVoiceTextChange' and method 'onClick'");
    target.ibVoiceTextChange = Utils.castView(view, R.id.ibVoiceTextChange, "field 'ibVoiceTextChange'", ImageView.class);
    ibVoiceTextChangeView = view;
    // Every listener forwards to target.onClick with the clicked view, so ChatActivity tells the
    // views apart by id. DebouncingOnClickListener drops a click that arrives right after another
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibFaceIcon, "field 'ibFaceIcon' and method 'onClick'");
    target.ibFaceIcon = Utils.castView(view, R.id.ibFaceIcon, "field 'ibFaceIcon'", ImageView.class);
    ibFaceIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibMoreIcon, "field 'ibMoreIcon' and method 'onClick'");
    target.ibMoreIcon = Utils.castView(view, R.id.ibMoreIcon, "field 'ibMoreIcon'", ImageView.class);
    ibMoreIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVoice, "field 'btnVoice' and method 'onClick'");
    target.btnVoice = Utils.castView(view, R.id.btnVoice, "field 'btnVoice'", Button.class);
    btnVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.unBottomMessageHint, "field 'unBottomMessageHint' and method 'onClick'");
    target.unBottomMessageHint = Utils.castView(view, R.id.unBottomMessageHint, "field 'unBottomMessageHint'", TextView.class);
    unBottomMessageHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These four layouts only get the click handler. ChatActivity has no field for them, so only
    // the field ending in View refers to each of them.
    view = Utils.findRequiredView(source, R.id.llPic, "method 'onClick'");
    llPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShoot, "method 'onClick'");
    llShootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFile, "method 'onClick'");
    llFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llVoiceCall, "method 'onClick'");
    llVoiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The list itself is clickable, as well as being stored in target.recyclerView.
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onClick'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    recyclerViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.newMessageFlag, "field 'newMessageFlag' and method 'onClick'");
    target.newMessageFlag = Utils.castView(view, R.id.newMessageFlag, "field 'newMessageFlag'", TextView.class);
    newMessageFlagView = view;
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
    ChatActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so this binding cannot be unbound twice.
    this.target = null;

    // Drops target's references to every bound view, so ChatActivity no longer reaches them after
    // unbind.
    target.recyclerView = null;
    target.ssrlLayout = null;
    target.newMessageFlag = null;
    target.llMore = null;
    target.llRecordGroup = null;
    target.emojiBoard = null;
    target.btnSend = null;
    target.btnVoice = null;
    target.ibMoreIcon = null;
    target.ibFaceIcon = null;
    target.ibVoiceTextChange = null;
    target.etInputChatText = null;
    target.tvRecordingText = null;
    target.ivVolume = null;
    target.rlRecording = null;
    target.rlRecordCancel = null;
    target.tvRecordCancelText = null;
    target.ivFile = null;
    target.tvFile = null;
    target.ivVoip = null;
    target.tvVoip = null;
    target.rlContent = null;
    target.unBottomMessageHint = null;

    // Each anonymous listener holds target, so removing it breaks the link from the view back to
    // the activity. The view reference is nulled right after.
    ibVoiceTextChangeView.setOnClickListener(null);
    ibVoiceTextChangeView = null;
    ibFaceIconView.setOnClickListener(null);
    ibFaceIconView = null;
    ibMoreIconView.setOnClickListener(null);
    ibMoreIconView = null;
    btnVoiceView.setOnClickListener(null);
    btnVoiceView = null;
    unBottomMessageHintView.setOnClickListener(null);
    unBottomMessageHintView = null;
    llPicView.setOnClickListener(null);
    llPicView = null;
    llShootView.setOnClickListener(null);
    llShootView = null;
    llFileView.setOnClickListener(null);
    llFileView = null;
    llVoiceCallView.setOnClickListener(null);
    llVoiceCallView = null;
    recyclerViewView.setOnClickListener(null);
    recyclerViewView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    newMessageFlagView.setOnClickListener(null);
    newMessageFlagView = null;
  }
}
