/*
 * Looks up the views of a chat message row inside a given root view and stores them in the
 * matching fields of a ChatViewHolder, then clears those fields again when unbind is called. The
 * row has two mostly mirrored sets of views, the Left-named ones with the container rlLeft and the
 * Right-named ones with rlRight, and both sets are resolved on every bind. Each lookup goes
 * through ButterKnife's Utils, which throws when the id is missing from the row or the view cannot
 * be cast to the field's class, naming the field in the message. The only state is the target
 * reference: the constructor sets it and unbind nulls it, so one binding can be unbound once.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;
import com.example.view.ProgressBar.RoundProgressBar;

/**
 * Implements ButterKnife's Unbinder so that whoever holds this binding can release the holder's
 * view references through unbind.
 */
public class ChatViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; it stays set from construction until unbind, and a null value is what
   * marks the binding as already released.
   */
  private ChatViewHolder target;

  /**
   * Must run on the UI thread. source has to be the inflated row that contains all 44 ids below,
   * both left and right, since every lookup is required whichever side a message is shown on. If
   * one lookup throws, fields assigned before it keep their views and the rest stay untouched.
   */
  @UiThread
  public ChatViewHolder_ViewBinding(ChatViewHolder target, View source) {
    this.target = target;

    target.tvFlagTime = Utils.findRequiredViewAsType(source, R.id.tvFlagTime, "field 'tvFlagTime'", TextView.class);
    target.tvRightFlagRevocation = Utils.findRequiredViewAsType(source, R.id.tvRightFlagRevocation, "field 'tvRightFlagRevocation'", TextView.class);
    target.ivLeftAvatar = Utils.findRequiredViewAsType(source, R.id.ivLeftAvatar, "field 'ivLeftAvatar'", ImageView.class);
    target.messageTypeLeftTextTV = Utils.findRequiredViewAsType(source, R.id.messageTypeLeftTextTV, "field 'messageTypeLeftTextTV'", TextView.class);
    target.ivLeftImageContent = Utils.findRequiredViewAsType(source, R.id.ivLeftImageContent, "field 'ivLeftImageContent'", ImageView.class);
    // RoundProgressBar is a project view class, so the element at this id must be that class or a
    // subclass for the cast to pass; the same holds for rpbRightImageLoading.
    target.rpbLeftImageLoading = Utils.findRequiredViewAsType(source, R.id.rpbLeftImageLoading, "field 'rpbLeftImageLoading'", RoundProgressBar.class);
    target.messageTypeLeftFilePicRl = Utils.findRequiredViewAsType(source, R.id.messageTypeLeftFilePicRl, "field 'messageTypeLeftFilePicRl'", RelativeLayout.class);
    target.ivLeftVoicePlay = Utils.findRequiredViewAsType(source, R.id.ivLeftVoicePlay, "field 'ivLeftVoicePlay'", ImageView.class);
    target.messageTypeLeftVoiceMessageRl = Utils.findRequiredViewAsType(source, R.id.messageTypeLeftVoiceMessageRl, "field 'messageTypeLeftVoiceMessageRl'", RelativeLayout.class);
    target.ivLeftFileType = Utils.findRequiredViewAsType(source, R.id.ivLeftFileType, "field 'ivLeftFileType'", ImageView.class);
    target.tvLeftFileName = Utils.findRequiredViewAsType(source, R.id.tvLeftFileName, "field 'tvLeftFileName'", TextView.class);
    target.tvLeftFileSize = Utils.findRequiredViewAsType(source, R.id.tvLeftFileSize, "field 'tvLeftFileSize'", TextView.class);
    target.sbLeftFileProgress = Utils.findRequiredViewAsType(source, R.id.sbLeftFileProgress, "field 'sbLeftFileProgress'", SeekBar.class);
    target.messageTypeLeftFileOtherLl = Utils.findRequiredViewAsType(source, R.id.messageTypeLeftFileOtherLl, "field 'messageTypeLeftFileOtherLl'", LinearLayout.class);
    target.llLeftContent = Utils.findRequiredViewAsType(source, R.id.llLeftContent, "field 'llLeftContent'", LinearLayout.class);
    target.tvVoiceSize = Utils.findRequiredViewAsType(source, R.id.tvVoiceSize, "field 'tvVoiceSize'", TextView.class);
    // Unlike its neighbours this lookup uses findRequiredView, which only checks that the view
    // exists, so the layout may use any View class for vVoiceUnReadFlag.
    target.vVoiceUnReadFlag = Utils.findRequiredView(source, R.id.vVoiceUnReadFlag, "field 'vVoiceUnReadFlag'");
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rlLeft, "field 'rlLeft'", RelativeLayout.class);
    // The right-side views mostly mirror the left-side ones resolved above; the remaining views of
    // both sides (user names, voice calls, send status, video flags) follow after rlRight.
    target.ivRightAvatar = Utils.findRequiredViewAsType(source, R.id.ivRightAvatar, "field 'ivRightAvatar'", ImageView.class);
    target.messageTypeRightTextTV = Utils.findRequiredViewAsType(source, R.id.messageTypeRightTextTV, "field 'messageTypeRightTextTV'", TextView.class);
    target.ivRightImageContent = Utils.findRequiredViewAsType(source, R.id.ivRightImageContent, "field 'ivRightImageContent'", ImageView.class);
    target.rpbRightImageLoading = Utils.findRequiredViewAsType(source, R.id.rpbRightImageLoading, "field 'rpbRightImageLoading'", RoundProgressBar.class);
    target.messageTypeRightFilePicRl = Utils.findRequiredViewAsType(source, R.id.messageTypeRightFilePicRl, "field 'messageTypeRightFilePicRl'", RelativeLayout.class);
    target.ivRightVoicePlay = Utils.findRequiredViewAsType(source, R.id.ivRightVoicePlay, "field 'ivRightVoicePlay'", ImageView.class);
    target.messageTypeRightVoiceMessageRl = Utils.findRequiredViewAsType(source, R.id.messageTypeRightVoiceMessageRl, "field 'messageTypeRightVoiceMessageRl'", RelativeLayout.class);
    target.ivRightFileType = Utils.findRequiredViewAsType(source, R.id.ivRightFileType, "field 'ivRightFileType'", ImageView.class);
    target.tvRightFileName = Utils.findRequiredViewAsType(source, R.id.tvRightFileName, "field 'tvRightFileName'", TextView.class);
    target.tvRightFileSize = Utils.findRequiredViewAsType(source, R.id.tvRightFileSize, "field 'tvRightFileSize'", TextView.class);
    target.messageTypeRightFileOtherLl = Utils.findRequiredViewAsType(source, R.id.messageTypeRightFileOtherLl, "field 'messageTypeRightFileOtherLl'", LinearLayout.class);
    target.llRightContent = Utils.findRequiredViewAsType(source, R.id.llRightContent, "field 'llRightContent'", LinearLayout.class);
    target.tvRightVoiceSize = Utils.findRequiredViewAsType(source, R.id.tvRightVoiceSize, "field 'tvRightVoiceSize'", TextView.class);
    target.sbRightFileProgress = Utils.findRequiredViewAsType(source, R.id.sbRightFileProgress, "field 'sbRightFileProgress'", SeekBar.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rlRight, "field 'rlRight'", RelativeLayout.class);
    // Views bound after the two containers still belong to one side by name; their place in this
    // list only decides which missing id is reported first.
    target.tvLeftUserName = Utils.findRequiredViewAsType(source, R.id.tvLeftUserName, "field 'tvLeftUserName'", TextView.class);
    target.tvRightUserName = Utils.findRequiredViewAsType(source, R.id.tvRightUserName, "field 'tvRightUserName'", TextView.class);
    target.messageTypeRightVoiceCallLl = Utils.findRequiredViewAsType(source, R.id.messageTypeRightVoiceCallLl, "field 'messageTypeRightVoiceCallLl'", LinearLayout.class);
    target.ivRightVoiceCall = Utils.findRequiredViewAsType(source, R.id.ivRightVoiceCall, "field 'ivRightVoiceCall'", ImageView.class);
    target.tvRightVoiceCall = Utils.findRequiredViewAsType(source, R.id.tvRightVoiceCall, "field 'tvRightVoiceCall'", TextView.class);
    target.messageTypeLeftVoiceCallLl = Utils.findRequiredViewAsType(source, R.id.messageTypeLeftVoiceCallLl, "field 'messageTypeLeftVoiceCallLl'", LinearLayout.class);
    target.ivLeftVoiceCall = Utils.findRequiredViewAsType(source, R.id.ivLeftVoiceCall, "field 'ivLeftVoiceCall'", ImageView.class);
    target.tvLeftVoiceCall = Utils.findRequiredViewAsType(source, R.id.tvLeftVoiceCall, "field 'tvLeftVoiceCall'", TextView.class);
    target.ivRightSendStatus = Utils.findRequiredViewAsType(source, R.id.ivRightSendStatus, "field 'ivRightSendStatus'", ImageView.class);
    target.ivLeftVideoFlag = Utils.findRequiredViewAsType(source, R.id.ivLeftVideoFlag, "field 'ivLeftVideoFlag'", ImageView.class);
    target.ivRightVideoFlag = Utils.findRequiredViewAsType(source, R.id.ivRightVideoFlag, "field 'ivRightVideoFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatViewHolder target = this.target;
    // A repeated call finds the reference already cleared and throws IllegalStateException instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling here drops the binding's own reference to the holder, so the binding no longer keeps
    // it reachable.
    this.target = null;

    // Every field assigned in the constructor is reset here, so the holder keeps no references
    // into the row; a field added to the constructor needs a matching line in this list.
    target.tvFlagTime = null;
    target.tvRightFlagRevocation = null;
    target.ivLeftAvatar = null;
    target.messageTypeLeftTextTV = null;
    target.ivLeftImageContent = null;
    target.rpbLeftImageLoading = null;
    target.messageTypeLeftFilePicRl = null;
    target.ivLeftVoicePlay = null;
    target.messageTypeLeftVoiceMessageRl = null;
    target.ivLeftFileType = null;
    target.tvLeftFileName = null;
    target.tvLeftFileSize = null;
    target.sbLeftFileProgress = null;
    target.messageTypeLeftFileOtherLl = null;
    target.llLeftContent = null;
    target.tvVoiceSize = null;
    target.vVoiceUnReadFlag = null;
    target.rlLeft = null;
    target.ivRightAvatar = null;
    target.messageTypeRightTextTV = null;
    target.ivRightImageContent = null;
    target.rpbRightImageLoading = null;
    target.messageTypeRightFilePicRl = null;
    target.ivRightVoicePlay = null;
    target.messageTypeRightVoiceMessageRl = null;
    target.ivRightFileType = null;
    target.tvRightFileName = null;
    target.tvRightFileSize = null;
    target.messageTypeRightFileOtherLl = null;
    target.llRightContent = null;
    target.tvRightVoiceSize = null;
    target.sbRightFileProgress = null;
    target.rlRight = null;
    target.tvLeftUserName = null;
    target.tvRightUserName = null;
    target.messageTypeRightVoiceCallLl = null;
    target.ivRightVoiceCall = null;
    target.tvRightVoiceCall = null;
    target.messageTypeLeftVoiceCallLl = null;
    target.ivLeftVoiceCall = null;
    target.tvLeftVoiceCall = null;
    target.ivRightSendStatus = null;
    target.ivLeftVideoFlag = null;
    target.ivRightVideoFlag = null;
  }
}
