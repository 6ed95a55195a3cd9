/*
 * Turns a list of Chat records into RecyclerView rows that all share the single item_chat layout.
 * Each bind first hides every sub-view, then shows only what the message's type, status and
 * direction call for. System, cleared-history, call-reminder and revoked rows fill one text view
 * and return early. Other rows pick a side, then set the avatar, the send-status icon and a
 * type-specific body: text, voice, call, picture or video, or file. Taps and long presses go back
 * to the hosting ChatActivity, which the context must be. Voice playback is shared through
 * playingPackageId, one VoiceAnimator and the AudioPlayer singleton.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.app.SyimApp;
import com.example.audio.AudioPlayer;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Utils.ChatUtil;
import com.example.imageloader.GlideImageLoader;
import com.example.log.AppLog;
import com.example.mvp.view.activity.impl.ChatActivity;
import com.example.util.DateFormatter;
import com.example.util.DensityUtil;
import com.example.util.EmojiSpans;
import com.example.util.FileUtils;
import com.example.util.PortChecks;
import com.example.util.TimeUtil;
import com.example.cache.AvatarCache;
import com.example.view.DoubleTapTouchListener;
import com.example.syim.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Never overrides getItemViewType, so every row uses the same ChatViewHolder. Each bind must
 * therefore undo whatever an earlier message left on that holder.
 */
public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Used as the tag for every AppLog.error call in this adapter.
     */
    private static final String TAG = "a";
    private Context context;
    /**
     * Package ID of the voice message now playing, or null when nothing plays. playVoice sets it
     * and stopVoice clears it. onBindViewHolder compares each voice row against it so the playing
     * animation moves onto whichever view shows that message after scrolling.
     */
    private String playingPackageId;
    /**
     * Loaded once and started on every right-side icon whose status is 163 or 167. release() sets
     * it to null and stopPlayback() checks for null before cancelling it.
     */
    private Animation rotateAnimation;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * bind or count.
     */
    private List<Chat> chats;
    //是否为群组
    private boolean isGroupChat;

    /**
     * The context is stored and later cast to ChatActivity by getActivity and showMessageMenu, so
     * it must be that activity.
     */
    public ChatAdapter(Context context, List<Chat> c) {
        this.context = context;
        chats = c;
        audioPlayer = AudioPlayer.getInstance();
        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator makes the sending icon spin at a constant speed instead of
        // easing in and out each turn.
        rotateAnimation.setInterpolator(lin);
    }

    AudioPlayer audioPlayer;
    /**
     * Optional outer callback that playerListener forwards to; it may be null, and every forward
     * checks for that.
     */
    private AudioPlayer.PlayerCallback listener;

    public void setListener(AudioPlayer.PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Only one voice message plays at a time, so one animator is enough; it points at a single
     * play icon at any moment.
     */
    private final VoiceAnimator voiceAnimator = new VoiceAnimator();

    /**
     * Swaps a voice play icon between an animated drawable while playing and a still drawable when
     * stopped. Callers run stop, then setup, then start. stop() drops the view reference, so a
     * recycled view is never touched again through this object.
     */
    private class VoiceAnimator {
        ImageView imageView;
        int startResId;
        int stopResId;
        AnimationDrawable drawable;
        boolean running;

        /**
         * Only records the target and the drawables; it does not stop an earlier animation. That
         * is why callers call stop() first, which gives the previous icon its still image back.
         */
        synchronized void setup(ImageView image, int start, int stop) {
            imageView = image;
            startResId = start;
            stopResId = stop;
            running = false;
        }

        synchronized void start() {
            if (running) {
                stop();
            }

            if (imageView != null) {
                imageView.clearAnimation();
                imageView.setImageResource(startResId);

                // Assumes startResId is an animation-list drawable; any other drawable makes this
                // cast throw.
                drawable = (AnimationDrawable) imageView.getDrawable();
                // Stopping before starting makes the frames restart from the first one, because
                // start() on an already running AnimationDrawable does not rewind it.
                drawable.stop();
                drawable.start();
                running = true;
            }
        }

        /**
         * Works when no view or drawable is set, which lets stopVoice call it unconditionally.
         */
        synchronized void stop() {
            if (drawable != null) {
                drawable.stop();
                drawable = null;
            }

            if (imageView != null) {
                imageView.clearAnimation();
                imageView.setImageResource(stopResId);
                // Dropping the reference means a later stop() cannot reset an icon that now
                // belongs to another message.
                imageView = null;
            }

            running = false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        final ChatViewHolder holder = (ChatViewHolder) vHolder;
        // Needed because holders are recycled across message kinds; without it, views shown for an
        // earlier message would stay visible.
        resetViews(holder);
        final Chat chat = chats.get(position);
        holder.getFlagTimeView().setTag(String.valueOf(position));
        if (position != 0) {
            // Compares timestamps in milliseconds against 120000. For example, a previous message
            // at 10:00:00 and this one at 10:01:59 differ by 119000, so no header; at 10:02:00 the
            // header appears. The first row always gets one.
            if (chat.getDate() - chats.get(position - 1).getDate() >= 2 * 60 * 1000) {//两分钟显示一次
                String time = DateFormatter.formatChatTime(chat.getDate());
                holder.getFlagTimeView().setText(time);
                holder.getFlagTimeView().setVisibility(View.VISIBLE);
            }
        } else {
            String time = DateFormatter.formatChatTime(chat.getDate());
            holder.getFlagTimeView().setText(time);
            holder.getFlagTimeView().setVisibility(View.VISIBLE);
        }

        final boolean isLeft;
        //系统提示类型的消息
        if (chat.getMessageType() == -1) {
            // Records whether a clickable span was applied; if not, the content is shown as plain
            // text below.
            boolean hasOperation = false;
            // The single-line rows reuse tvRightFlagRevocation for their text, with a long press
            // giving the message menu.
            final TextView flag = holder.getRightFlagRevocationView();
            flag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMessageMenu(holder, chat);
                    return true;
                }
            });

            // For status 168 whose content contains the send_friend_verify text, only that text
            // becomes a link that calls openProfile with this chat.
            if (chat.getMessageStatus() == 168) {
                String sendVerify = context.getString(R.string.send_friend_verify);
                if (chat.getContent().contains(sendVerify)) {
                    flag.setHighlightColor(Color.parseColor("#FF0000"));
                    SpannableString spannableString = new SpannableString(chat.getContent());
                    // lastIndexOf links the final occurrence. For example, if the text starts at
                    // index 10 and is 4 characters long, the span covers 10 to 14.
                    int startIndex = (chat.getContent()).lastIndexOf(sendVerify);
                    // Stored in the shared linkSpan field, which each such bind overwrites; the
                    // span itself keeps its own chat reference.
                    linkSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            openProfile(chat);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#495F8D"));
                        }
                    };
                    spannableString.setSpan(linkSpan, startIndex, startIndex + sendVerify.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    flag.setText(spannableString);
                    // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
                    flag.setMovementMethod(LinkMovementMethod.getInstance());
                    hasOperation = true;
                }
            }

            if (!hasOperation) {
                flag.setText(chat.getContent());
            }
            return; //这种消息没有背景和头像

            //清除聊天记录类型的消息
        } else if (chat.getMessageType() == 7) {
            final TextView flag = holder.getRightFlagRevocationView();
            flag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMessageMenu(holder, chat);
                    return true;
                }
            });
            // The message time goes into chats_cleared together with the content parsed as an
            // integer. Integer.valueOf throws NumberFormatException if the content is not a
            // decimal integer.
            String time = TimeUtil.formatDate(new Date(chat.getDate()), 0);
            flag.setText(context.getString(R.string.chats_cleared, time, Integer.valueOf(chat.getContent())));
            return;
        } else if (chat.getMessageType() == 6) {
            final TextView flag = holder.getRightFlagRevocationView();
            flag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMessageMenu(holder, chat);
                    return true;
                }
            });
            // The localized reminder is shown in place of the marker, and the clickable part is
            // searched for in it.
            if ("I01".equals(chat.getContent())) {
                String remind = context.getString(R.string.voip_remind);
                String sendVerify = context.getString(R.string.voip_remind_click_focus);
                // If the reminder is empty or lacks the clickable phrase, no text is set, yet the
                // method still returns below.
                if (!TextUtils.isEmpty(remind)) {
                    if (remind.contains(sendVerify)) {
                        flag.setHighlightColor(Color.parseColor("#FF0000"));
                        SpannableString spannableString = new SpannableString(remind);
                        int startIndex = remind.lastIndexOf(sendVerify);
                        linkSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // The link calls refreshChatView, which opens the value-added
                                // service screen.
                                refreshChatView(chat);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#495F8D"));
                            }
                        };
                        spannableString.setSpan(linkSpan, startIndex, startIndex + sendVerify.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        flag.setText(spannableString);
                        flag.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                return;
            }

            // Any other type-6 content is rewritten to type 100 on the Chat object itself. It then
            // falls through to the normal layout and shows not_support_message_type. Later binds
            // and showMessageMenu see type 100 as well.
            chat.setMessageType(100);
        }

        //已撤回的消息
        if (chat.getMessageStatus() == 161) {
            final TextView flag = holder.getRightFlagRevocationView();
            flag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMessageMenu(holder, chat);
                    return true;
                }
            });
            // Direction 1 gets you_revocation_a_message; other directions name the sender in
            // groups or use the generic text in one-to-one chats.
            if (chat.getDirection() == 1) {
                flag.setText(context.getString(R.string.you_revocation_a_message));
            } else {
                if (chat.isGroup()) { //群聊，由谁（显示名）来撤回
                    flag.setText(context.getString(R.string.somebody_revocation_a_message, chat.getShowName()));
                } else { //单聊,对方撤回消息
                    flag.setText(R.string.opposite_revocation_a_message);
                }
            }
            return;
        }

        // From here on the holder's own side decision is used, so isLeft and holder.isLeft() agree
        // for the rest of the bind.
        holder.setSide(chat.getDirection());
        isLeft = holder.isLeft();

        holder.showContent();

        if (chat.isGroup()) {
            if (isGroupChat) {
                holder.getUserNameView().setText(chat.getShowName());
            } else {
                if (isLeft) {
                    holder.getUserNameView().setText(chat.getShowName());
                }
            }
        }

        //点击消息
        View.OnClickListener contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFileMessageClick(holder, chat);
            }
        };
        //长按消息
        final View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu(holder, chat);
                return true;
            }
        };

        holder.getContentLayout().setOnClickListener(contentClickListener);

        holder.getContentLayout().setOnLongClickListener(contentLongClickListener);

        // Right-side file messages (type 4) get their own bubble; all other right-side messages
        // share one.
        if (isLeft) {
            holder.getContentLayout().setBackgroundResource(R.drawable.selector_chat_item_left_bg);
        } else {
            int contentBgId;
            if (chat.getMessageType() == 4) {
                contentBgId = R.drawable.selector_chat_item_right_file_other_bg;
            } else {
                contentBgId = R.drawable.selector_chat_item_right_bg;
            }
            holder.getContentLayout().setBackgroundResource(contentBgId);
        }

        ImageView avatar = holder.getAvatarView();

        if (SyimApp.isDebugMode()) {
            // 调试模式下点击头像显示消息详情
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyMessage(chat);
                }
            });
        }

        // 群聊长按头像，@某人
        if (chat.isGroup() && (isLeft)) {
            avatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openUserProfile(chat);
                    return true;
                }
            });
        } else {
            // Cleared for other rows because a recycled avatar could still hold a listener from an
            // earlier group row.
            avatar.setOnLongClickListener(null);
        }

        String userId = chat.getAvatarFileName();
        avatar.setImageBitmap(AvatarCache.getInstance().getAvatar(userId, false));

        // Shown only on the right side and when status is not 166. Focus and click are turned off
        // first, so only status 163 or 167 (spinning), 164 (static) and 165 (failed) set an icon,
        // and only 165 accepts taps.
        if (!isLeft && chat.getMessageStatus() != 166) {
            holder.ivRightSendStatus.setVisibility(View.VISIBLE);
            holder.ivRightSendStatus.setFocusable(false);
            holder.ivRightSendStatus.setClickable(false);
            if (chat.getMessageStatus() == 163
                    || chat.getMessageStatus() == 167) {
                holder.ivRightSendStatus.setImageResource(R.drawable.icon_message_sending);
                // The same Animation instance is started on every sending icon.
                holder.ivRightSendStatus.startAnimation(rotateAnimation);
            } else if (chat.getMessageStatus() == 164) {
                holder.ivRightSendStatus.setImageResource(R.drawable.icon_send_status_sending);
                holder.ivRightSendStatus.clearAnimation();
            } else if (chat.getMessageStatus() == 165) {
                holder.ivRightSendStatus.setFocusable(true);
                holder.ivRightSendStatus.setClickable(true);
                holder.ivRightSendStatus.setImageResource(R.drawable.icon_send_status_failed);
                holder.ivRightSendStatus.clearAnimation();
                holder.ivRightSendStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a failed icon calls openChat, which asks the activity to resend
                        // this chat.
                        openChat(holder, chat);
                    }
                });
            }
        }

        if (chat.getMessageType() == 100) {
            // Unsupported messages show a fixed text and skip every body branch below.
            holder.getMessageTextView().setText(R.string.not_support_message_type);
            return;
        }

        if (chat.getMessageType() == 0) {

            // Content becomes an emoji spannable, and BufferType.SPANNABLE keeps the spans on the
            // TextView.
            CharSequence emojichat = EmojiSpans.toEmojiSpannable(chat.getContent(),true);
            holder.getMessageTextView().setText(emojichat, TextView.BufferType.SPANNABLE);

            DoubleTapTouchListener.DoubleTapListener doubleTapListener = new DoubleTapTouchListener.DoubleTapListener() {
                @Override
                public void onDoubleTapped() {
                    showTextContent(holder, chat);
                }
            };

            // Double-tapping a text bubble opens the full text through showTextContent.
            DoubleTapTouchListener.setDoubleTapListener(holder.getContentLayout(), doubleTapListener);
            return;
        }

        // Non-text rows clear the double-tap listener, since the content layout may still carry
        // one from a text message bound earlier.
        DoubleTapTouchListener.clearDoubleTapListener(holder.getContentLayout());

        if (chat.getMessageType() == 1) {
            ChatViewHolder.VoiceMessageViews messageViews = holder.getVoiceMessageViews();
            // Base width is 100dp. Over 50 the width is fixed at 200dp. From 1 to 50 it grows by
            // voiceTime/50*100 raw pixels, not dp; for example, 25 adds 50 px. A value of 0 or
            // below keeps the base.
            int messageVoiceTimeWidth = DensityUtil.dp2px(100);
            RelativeLayout messageVoice = messageViews.getVoiceMessageLayout();
            messageVoice.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    messageVoice.getLayoutParams();
            params.width = messageVoiceTimeWidth;
            if (chat.getVoiceTime() > 50) {
                params.width = DensityUtil.dp2px(200);
            } else if (chat.getVoiceTime() > 0) {
                params.width += (int) (chat.getVoiceTime() / 50f * 100f);
            }

            messageVoice.setLayoutParams(params);

            ImageView messageVoicePlay = messageViews.getVoicePlayIcon();
            messageVoicePlay.setVisibility(View.VISIBLE);
            TextView messageVoiceTime = messageViews.getVoiceSizeView();
            String voiceTime = context.getString(R.string.voice_time, chat.getVoiceTime());
            messageVoiceTime.setText(voiceTime);
            messageVoiceTime.setVisibility(View.VISIBLE);

            // Only direction 0 rows use the unread dot; status 177 hides it and any other status
            // shows it.
            if (chat.getDirection() == 0) {
                View messageVoiceUnRead = messageViews.getUnreadFlagView();
                if (chat.getMessageStatus() == 177) {
                    messageVoiceUnRead.setVisibility(View.GONE);
                } else {
                    messageVoiceUnRead.setVisibility(View.VISIBLE);
                }
            }

            // 控制语音播放
            int startResId = R.drawable.anim_voice_play_left;
            int stopResId = R.drawable.voice_left_3;
            // If this row's message is the one playing, the animator moves to this holder's icon.
            // After scrolling the message may be drawn by a different view than the one the
            // animation started on.
            if (playingPackageId != null && playingPackageId.equals(chat.getPackageID())) {
                voiceAnimator.stop();
                if (chat.getDirection() == 0) {
                    startResId = R.drawable.anim_voice_play_left;
                    stopResId = R.drawable.voice_left_3;
                } else {
                    startResId = R.drawable.anim_voice_play_right;
                    stopResId = R.drawable.voice_right_3;
                }
                voiceAnimator.setup(messageViews.getVoicePlayIcon(), startResId, stopResId);
                voiceAnimator.start();
            } else {
                // Rows not playing show the still frame for their side.
                if (chat.getDirection() == 0) {
                    messageViews.getVoicePlayIcon().setImageResource(R.drawable.voice_left_3);
                } else {
                    messageViews.getVoicePlayIcon().setImageResource(R.drawable.voice_right_3);
                }
            }
        } else {
            if (chat.getMessageType() == 2) {
                ChatViewHolder.VoiceCallViews voiceCallViews;
                voiceCallViews = holder.getVoiceCallViews();
                voiceCallViews.getVoiceCallLayout().setVisibility(View.VISIBLE);
                ImageView iv = voiceCallViews.getVoiceCallIcon();
                TextView tv = voiceCallViews.getVoiceCallText();

                iv.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.icon_voip_voice_call);

                // Each call status picks one text. 193 and 196 also depend on the side. 194 and
                // 164 share did_not_answer. 195 shows getVoiceTime formatted as a duration.
                if (chat.getMessageStatus() == 192) {
                    tv.setText(R.string.version_not_support_it);

                } else if (chat.getMessageStatus() == 193) {
                    if (holder.isLeft()) {
                        tv.setText(R.string.denied);
                    } else {
                        tv.setText(R.string.opponent_denied);
                    }
                } else if (chat.getMessageStatus() == 197) {
                    tv.setText(R.string.call_opponent_busy);
                } else if (chat.getMessageStatus() == 198) {
                    tv.setText(R.string.call_opponent_unable_response);
                } else if (chat.getMessageStatus() == 196) {
                    if (holder.isLeft()) {
                        tv.setText(R.string.call_opponent_cancel);
                    } else {
                        tv.setText(R.string.call_cancel);
                    }

                } else if (chat.getMessageStatus() == 194
                        || chat.getMessageStatus() == 164) {
                    tv.setText(R.string.did_not_answer);
                } else if (chat.getMessageStatus() == 195) {
                    tv.setText(context.getString(R.string.holding_time, TimeUtil.formatDuration(chat.getVoiceTime())));
                }
            } else if (chat.getMessageType() == 3 || chat.getMessageType() == 8) {
                // Media details come from parsing the content. If that fails, the row keeps its
                // hidden picture area and only an error is logged.
                OfflineFileMessageContent ofmc = OfflineFileMessageContent.parseByString(chat.getContent());
                if (ofmc == null) {
                    AppLog.error(TAG, "图片文件获取文件类型时，offlineFileMessageContent == null");
                    return;
                }
                // Pictures and videos are drawn without a bubble background.
                ViewCompat.setBackground(holder.getContentLayout(), null);
                int mediaResId;
                if (chat.getMessageType() == 3) {
                    mediaResId = R.drawable.pic_unload;
                } else {
                    mediaResId = R.drawable.shape_video_unload;
                }
                ChatViewHolder.PictureViews messageViews = null;
                ImageView picture, play;

                messageViews = holder.getPictureViews();
                int width = 0, height = 0;
                messageViews.getPictureLayout().setVisibility(View.VISIBLE);
                picture = messageViews.getImageContentView();
                picture.setOnClickListener(contentClickListener);
                picture.setOnLongClickListener(contentLongClickListener);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picture.getLayoutParams();
                play = messageViews.getVideoFlagView();

                // Width is clamped to the chat_pic_min_width..chat_pic_max_width range and height
                // is scaled by the same ratio, then capped by chat_pic_max_height. For example,
                // with a min of 120 and a max of 240, a 480x360 image gives width 240, rate 0.5
                // and height 180.
                if (chat.getMessageType() == 3) {
                    width = ofmc.getWidth();
                    height = ofmc.getHeight();
                    int maxWidth = picture.getContext().getResources().getDimensionPixelOffset(R.dimen.chat_pic_max_width);
                    int minWidth = picture.getContext().getResources().getDimensionPixelOffset(R.dimen.chat_pic_min_width);
                    float rate = 1f;
                    // 宽度限制在最小宽度与最大宽度之间
                    if (width >= minWidth) {
                        if (width > maxWidth) {
                            width = maxWidth;
                        }
                    } else {
                        width = minWidth;
                    }
                    // A stored width of 0 gives an infinite rate. The int cast and the cap then
                    // turn a positive height into the max height, while a height of 0 becomes 0.
                    rate = width / (float) ofmc.getWidth();
                    height = Math.min((int) (height * rate), picture.getContext().getResources().getDimensionPixelOffset(R.dimen.chat_pic_max_height));
                    // Only the height goes into the layout params; both dimensions go to
                    // setContentSize and to the image loader.
                    params.height = height;
                } else if (chat.getMessageType() == 8) {
                    // Video thumbnails always use the fixed chat_video_img sizes and show the play
                    // flag.
                    width = picture.getContext().getResources().getDimensionPixelOffset(R.dimen.chat_video_img_width);
                    height = picture.getContext().getResources().getDimensionPixelOffset(R.dimen.chat_video_img_height);
                    play.setVisibility(View.VISIBLE);
                }
                messageViews.setContentSize(width, height);
                picture.setVisibility(View.VISIBLE);

                // 发送方显示本地图片或视频缩略图，不存在时显示默认图
                if (chat.getDirection() == 1) {
                    String path = null;
                    if (chat.getMessageType() == 3) {
                        path = chat.getFileLocalPath();
                    } else if (chat.getMessageType() == 8) {
                        path = chat.getThumbnailPath();
                    }
                    File file = null;
                    if (TextUtils.isEmpty(path)) {
                        file = null;
                    } else {
                        file = new File(path);
                    }
                    if (file == null || !file.exists()) {
                        picture.setImageResource(mediaResId);
                    } else {
                        GlideImageLoader.getInstance().loadImage(context, path, picture, width, height);
                    }

                    if (chat.getMessageStatus() == 163) {
                        messageViews.getLoadingProgressBar().setProgress(chat.getFileProgress());
                        messageViews.getLoadingProgressBar().setVisibility(View.VISIBLE);
                        if (chat.getMessageType() == 8) {
                            play.setVisibility(View.GONE);
                        }
                    }
                }

                // These status branches run after the block above and can replace its image. 211
                // shows the placeholder with progress, 215 the thumbnail with progress, and 208,
                // 212 and 210 the placeholder. 213 and 209 load an image.
                if (chat.getMessageStatus() == 211) {
                    if (chat.getMessageType() == 8) {
                        play.setVisibility(View.GONE);
                    }
                    picture.setImageResource(mediaResId);
                    messageViews.getLoadingProgressBar().setProgress(chat.getFileProgress());
                    messageViews.getLoadingProgressBar().setVisibility(View.VISIBLE);
                } else if (chat.getMessageStatus() == 215) {
                    String path = null;
                    if (chat.getMessageType() == 3) {
                        path = chat.getThumbnailPath();
                    } else if (chat.getMessageType() == 8) {
                        path = chat.getThumbnailPath();
                    }
                    File file = null;
                    if (TextUtils.isEmpty(path)) {
                        file = null;
                    } else {
                        file = new File(path);
                    }
                    if (file == null || !file.exists()) {
                        picture.setImageResource(mediaResId);
                    } else {
                        GlideImageLoader.getInstance().loadImage(context, path, picture, width, height);
                    }
                    messageViews.getLoadingProgressBar().setProgress(chat.getFileProgress());
                    messageViews.getLoadingProgressBar().setVisibility(View.VISIBLE);
                    if (chat.getMessageType() == 8) {
                        play.setVisibility(View.GONE);
                    }
                } else if (chat.getMessageStatus() == 208
                        || chat.getMessageStatus() == 212
                        || chat.getMessageStatus() == 210) {
                    picture.setImageResource(mediaResId);
                } else if (chat.getMessageStatus() == 213
                        || chat.getMessageStatus() == 209) {
                    String path = null;
                    if (chat.getMessageType() == 3) {
                        // For pictures, 209 loads the full local file and 213 the thumbnail;
                        // videos always use the thumbnail.
                        if (chat.getMessageStatus() == 209) {
                            path = chat.getFileLocalPath();
                        } else {
                            path = chat.getThumbnailPath();
                        }
                    } else if (chat.getMessageType() == 8) {
                        path = chat.getThumbnailPath();
                    }
                    File file = null;
                    if (TextUtils.isEmpty(path)) {
                        file = null;
                    } else {
                        file = new File(path);
                    }
                    if (file == null || !file.exists()) {
                        picture.setImageResource(mediaResId);
                    } else {
                        GlideImageLoader.getInstance().loadImage(context, path, picture, width, height);
                    }
                }
            } else if (chat.getMessageType() == 4) {
                OfflineFileMessageContent ofmc = OfflineFileMessageContent.parseByString(chat.getContent());
                if (ofmc == null) {
                    AppLog.error(TAG, "非图片文件获取文件类型时，offlineFileMessageContent == null");
                    return;
                }
                // The file type from the parsed content chooses the icon resource, and the name is
                // shown as stored.
                int type = OfflineFileMessageContent.getFileType(ofmc);
                String fileName = ofmc.getName();

                ChatViewHolder.FileViews fileViews = holder.getFileViews();
                fileViews.getFileLayout().setVisibility(View.VISIBLE);
                fileViews.getFileTypeIcon().setBackgroundResource(OfflineFileMessageContent.getFileTypeResourcesIdByFileType(type));
                fileViews.getFileNameView().setText(fileName);
                fileViews.getFileTypeIcon().setVisibility(View.VISIBLE);
                fileViews.getFileNameView().setVisibility(View.VISIBLE);
                TextView fileSize = fileViews.getFileSizeView();
                fileSize.setVisibility(View.VISIBLE);

                // The size is read from the raw content a second time and formatted once, then
                // combined with a state text in download_file_info.
                String sizeString = FileUtils.formatSize(OfflineFileMessageContent.getFileSizeByContent(chat.getContent()));
                // Left rows show the download state for 209, 208, 210, 212 and 211; only 211 shows
                // the 0-100 progress bar.
                if (isLeft) {
                    if (chat.getMessageStatus() == 209) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.download_succeed)));
                    } else if (chat.getMessageStatus() == 208) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.un_download)));
                    } else if (chat.getMessageStatus() == 210) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.download_failed)));
                    } else if (chat.getMessageStatus() == 212) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.deleted)));
                    } else if (chat.getMessageStatus() == 211) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.download_downloading)));
                        SeekBar sbFileSize = fileViews.getFileProgressBar();
                        sbFileSize.setVisibility(View.VISIBLE);
                        sbFileSize.setMax(100);
                        sbFileSize.setProgress(chat.getFileProgress());
                    }
                } else {
                    // Right rows show upload progress for 163, a failure text for 165, and
                    // otherwise the size with an empty state.
                    if (chat.getMessageStatus() == 163) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.upload_uploading)));
                        SeekBar sbFileSize = fileViews.getFileProgressBar();
                        sbFileSize.setVisibility(View.VISIBLE);
                        sbFileSize.setMax(100);
                        sbFileSize.setProgress(chat.getFileProgress());
                    } else if (chat.getMessageStatus() == 165) {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, context.getString(R.string.upload_failed)));
                    } else {
                        fileSize.setText(context.getString(R.string.download_file_info, sizeString, ""));
                    }
                }
            }
        }
    }

    /**
     * Every activity call goes through this cast, which throws ClassCastException if the adapter
     * was built with another context.
     */
    private ChatActivity getActivity() {
        return (ChatActivity) context;
    }

    private void showToast(String msg) {
        getActivity().showToast(msg);
    }

    /**
     * Delegates to resendChat; the holder is not used.
     */
    private void openChat(ChatViewHolder holder, Chat chat) {
        getActivity().resendChat(chat);
    }

    private void openMedia(ChatViewHolder holder, Chat chat) {
        getActivity().openPicturePreview(chat);
    }

    /**
     * Only type 0 messages open the text viewer; other types are ignored.
     */
    private void showTextContent(ChatViewHolder holder, Chat chat) {
        if (chat.getMessageType() == 0) {
            getActivity().openTextView(chat.getContent());
        }
    }

    /**
     * Handles taps on file, video and picture bodies by opening, downloading or reporting a
     * missing file, depending on status and direction. Taps on voice rows toggle playback. Other
     * types do nothing.
     */
    private void onFileMessageClick(ChatViewHolder holder, Chat chat) {
        if (chat.getMessageType() == 4 || chat.getMessageType() == 8 || chat.getMessageType() == 3) {
            // The deleted-file toast for status 212 applies only when PortChecks.isPrimaryServer()
            // is true; otherwise 212 falls through to the download branch below.
            if (PortChecks.isPrimaryServer()) {
                if (chat.getMessageStatus() == 212) {
                    if (chat.getDirection() == 1) {
                        getActivity().showToast(R.string.src_file_deleted);
                    } else {
                        getActivity().showToast(R.string.download_file_deleted);
                    }
                    return;
                }
            }
            if (chat.getMessageType() == 3 && chat.getMessageStatus() == 213) {
                openMedia(holder, chat);
                return;

            } else if (chat.getDirection() == 1 || chat.getMessageStatus() == 209) {
                File src = new File(chat.getFileLocalPath());
                if (src.exists()) {
                    if (chat.getMessageType() == 3) {
                        openMedia(holder, chat);
                    } else if (chat.getMessageType() == 8) {
                        getActivity().openVideoPreview(chat);
                    } else {
                        getActivity().openMusicFile(chat, src);
                    }
                } else {
                    if (chat.getDirection() == 1) {
                        getActivity().showToast(R.string.src_file_deleted);
                    } else {
                        if (getActivity().getChatPresenter() != null) {
                            getActivity().getChatPresenter().markFileDeleted(chat.getPackageID());
                        }
                        getActivity().showToast(R.string.download_file_deleted);
                    }
                    return;
                }

            } else if (chat.getMessageStatus() == 208 || chat.getMessageStatus() == 212 || chat.getMessageStatus() == 210
                    || (chat.getMessageType() == 8 && chat.getMessageStatus() == 213)
                    ) {
                getActivity().downloadFile(chat);

            } else if (chat.getMessageStatus() == 211) {
                showToast(context.getString(R.string.downloading));
            }

        } else if (chat.getMessageType() == 1) {
            // Tapping the message that is playing stops it; tapping any other voice message starts
            // it after a short delay.
            if (playingPackageId != null && playingPackageId.equals(chat.getPackageID())) {
                stopVoice();
            } else {
                playVoiceDelayed(holder, chat);
            }
        }
    }

    private void showMessageMenu(ChatViewHolder holder, Chat chat) {
        // 菜单项：1 转发，2 复制，3 删除，4 撤回
        List<Integer> menuOptionList = new ArrayList<>();
        // Special rows and revoked messages get only option 3. Other messages add 1 when
        // isFileReady passes, 2 for text, always 3, and 4 when isSendComplete passes. For example,
        // a sent text with status 164 gets [1, 2, 3, 4], and a received voice message gets [3].
        if (chat.getMessageType() == -1 ||
                chat.getMessageType() == 100 ||
                chat.getMessageType() == 2 ||
                chat.getMessageType() == 7 ||
                chat.getMessageType() == 6) {
            menuOptionList.add(3);

        } else if (chat.getMessageStatus() == 161) {
            menuOptionList.add(3);

        } else {
            if (isFileReady(chat)) {
                menuOptionList.add(1);
            }

            if (chat.getMessageType() == 0) {
                menuOptionList.add(2);
            }
            menuOptionList.add(3);

            if (isSendComplete(chat)) {
                menuOptionList.add(4);
            }
        }
        ((ChatActivity) context).showMessageMenu(menuOptionList, chat);
    }

    /**
     * True only for direction 1 messages whose status is not 163, 165 or 167.
     */
    private boolean isSendComplete(Chat chat) {
        return (chat.getDirection() == 1) && (chat.getMessageStatus() != 163) &&
                (chat.getMessageStatus() != 165) &&
                (chat.getMessageStatus() != 167);
    }

    /**
     * Voice messages are never ready. File, picture and video messages are not ready when their
     * status is 208, 211, 215, 210 or 212, or when the local file is missing. Every other type
     * counts as ready.
     */
    private boolean isFileReady(Chat chat) {
        if (chat.getMessageType() == 1) {
            return false;

        } else if (chat.getMessageType() == 4
                || chat.getMessageType() == 3
                || chat.getMessageType() == 8) {

            if (chat.getMessageStatus() == 208) {
                return false;

            } else if (chat.getMessageStatus() == 211
                    || chat.getMessageStatus() == 215) {
                return false;

            } else if (chat.getMessageStatus() == 210) {
                return false;

            } else if (chat.getMessageStatus() == 212) {
                return false;
            }

            File file = new File(chat.getFileLocalPath());
            if (!file.exists()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens chat.toString() in the text viewer; any exception is printed and swallowed.
     */
    private void copyMessage(Chat chat) {
        try {
            getActivity().openTextView(chat.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the part of the sender JID before the first '@' and passes it to atUser; for example,
     * "user1@host/res" gives "user1". An empty or null JID does nothing.
     */
    private void openUserProfile(Chat chat) {
        String groupId = chat.getFromJid();
        if (!TextUtils.isEmpty(groupId)) {
            String[] arr = groupId.split("@");
            String userName = arr[0];
            ChatActivity activity = (ChatActivity) context;
            activity.atUser(userName);
        }
    }

    /**
     * Holds the span built by the most recent special-row bind; each such bind replaces it.
     */
    private ClickableSpan linkSpan;

    //显示好友验证
    private void openProfile(Chat chat) {
        // Opens friend verification for the chat's jid.
        getActivity().showFriendVerify(chat.getJid());
    }

    /**
     * Ignores the chat and opens the value-added service screen.
     */
    private void refreshChatView(Chat chat) {
        getActivity().openValueAddedService();
    }

    /**
     * Runs from the 100 ms delayed task. It marks a received, unread voice message as read, stops
     * any current playback, checks that the file exists, then starts the animation and the player.
     * A false result from play() or any exception resets everything through stopVoice.
     */
    private synchronized void playVoice(ChatViewHolder holder, final Chat chat) {
        // 接收方未读标志
        if (chat.getMessageStatus() != 177
                && chat.getDirection() == 0) {
            // The read-status update is posted through SyimApp instead of running inline.
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    ChatUtil.updateVoiceMessageStatusToRead(chat.getPackageID());
                }
            });
        }
        // Runs before the new clip so the previous audio and animation end and playingPackageId is
        // cleared.
        stopVoice();

        File file = new File(chat.getFileLocalPath());
        if (!file.exists()) {
            getActivity().showToast(R.string.voice_file_deleted);
            return;
        }
        try {
            int startResId = R.drawable.anim_voice_play_left;
            int stopResId = R.drawable.voice_left_3;
            ChatViewHolder.VoiceMessageViews messageViews = holder.getVoiceMessageViews();

            // Set before the animator starts, so a rebind during playback finds this message and
            // keeps the animation going.
            playingPackageId = chat.getPackageID();
            voiceAnimator.stop();
            if (chat.getDirection() == 0) {
                startResId = R.drawable.anim_voice_play_left;
                stopResId = R.drawable.voice_left_3;
            } else {
                startResId = R.drawable.anim_voice_play_right;
                stopResId = R.drawable.voice_right_3;
            }
            voiceAnimator.setup(messageViews.getVoicePlayIcon(), startResId, stopResId);
            voiceAnimator.start();

            // playerListener, not the outer listener, goes to the player, so completion or stop
            // resets this adapter's state before forwarding.
            if (!audioPlayer.play(chat.getFileLocalPath(), playerListener)) {
                stopVoice();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopVoice();
            AppLog.error(TAG, "语音播放错误：" + e.getMessage());
        }
    }

    /**
     * Wraps the optional outer listener. onPrepared only forwards, while onCompleted and onStopped
     * first call stopVoice so the icon and playingPackageId are reset.
     */
    private AudioPlayer.PlayerCallback playerListener = new AudioPlayer.PlayerCallback() {

        @Override
        public void onPrepared() {
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onCompleted() {
            stopVoice();
            if (listener != null) {
                listener.onCompleted();
            }
        }

        @Override
        public void onStopped() {
            stopVoice();
            if (listener != null) {
                listener.onStopped();
            }
        }
    };

    /**
     * Clears the playing ID, restores the still icon and stops the player; it is synchronized with
     * playVoice on the adapter.
     */
    private synchronized void stopVoice() {
        playingPackageId = null;
        voiceAnimator.stop();
        audioPlayer.stop();
    }

    /**
     * Posts playVoice on SyimApp's handler after 100 ms with the holder and chat captured at tap
     * time.
     */
    private synchronized void playVoiceDelayed(final ChatViewHolder holder, final Chat chat) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                playVoice(holder, chat);
            }
        };
        SyimApp.getHandler().postDelayed(task, 100);
    }

    /**
     * 1024 squared, which is 1,048,576 bytes.
     */
    private final static long MEGABYTE = (long) Math.pow(1024, 2);

    /**
     * Only drops the rotation animation; stopPlayback checks for the null this leaves.
     */
    public void release() {
        rotateAnimation = null;
    }

    /**
     * Cancels the sending spin and stops the player if it is playing. Unlike stopVoice, it leaves
     * playingPackageId and the voice animator unchanged.
     */
    public void stopPlayback() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }


    /**
     * Resets the side to -1 and hides every sub-view the bind might show. Any view added to
     * item_chat and shown by a branch must also be hidden here, or it would leak into recycled
     * rows.
     */
    private void resetViews(ChatViewHolder holder) {
        holder.setSide(-1);
        hideView(holder.tvFlagTime);
        hideView(holder.tvRightFlagRevocation);

        hideView(holder.ivLeftAvatar);
        hideView(holder.messageTypeLeftTextTV);
        hideView(holder.ivLeftImageContent);
        hideView(holder.rpbLeftImageLoading);
        hideView(holder.messageTypeLeftFilePicRl);
        hideView(holder.ivLeftVoicePlay);
        hideView(holder.ivLeftVoicePlay);
        hideView(holder.messageTypeLeftVoiceMessageRl);
        hideView(holder.ivLeftFileType);
        hideView(holder.tvLeftFileName);
        hideView(holder.tvLeftFileSize);
        hideView(holder.sbLeftFileProgress);
        hideView(holder.messageTypeLeftFileOtherLl);
        hideView(holder.llLeftContent);
        hideView(holder.tvVoiceSize);
        hideView(holder.vVoiceUnReadFlag);
        hideView(holder.rlLeft);

        hideView(holder.ivRightAvatar);
        hideView(holder.messageTypeRightTextTV);
        hideView(holder.ivRightImageContent);
        hideView(holder.rpbRightImageLoading);
        hideView(holder.messageTypeRightFilePicRl);
        hideView(holder.ivRightVoicePlay);
        hideView(holder.ivRightVoicePlay);
        hideView(holder.messageTypeRightVoiceMessageRl);
        hideView(holder.ivRightFileType);
        hideView(holder.tvRightFileName);
        hideView(holder.tvRightFileSize);
        hideView(holder.messageTypeRightFileOtherLl);
        hideView(holder.sbRightFileProgress);
        hideView(holder.llRightContent);
        hideView(holder.tvRightVoiceSize);
        hideView(holder.rlRight);
        hideView(holder.ivRightSendStatus);
        hideView(holder.tvLeftUserName);
        hideView(holder.tvRightUserName);

        hideView(holder.ivLeftVoiceCall);
        hideView(holder.ivRightVoiceCall);
        hideView(holder.tvLeftVoiceCall);
        hideView(holder.tvRightVoiceCall);

        hideView(holder.messageTypeLeftVoiceCallLl);
        hideView(holder.messageTypeRightVoiceCallLl);
        hideView(holder.messageTypeRightVoiceCallLl);

        hideView(holder.ivLeftVideoFlag);
        hideView(holder.ivRightVideoFlag);
    }

    private void hideView(View v) {
        // Skips setVisibility when the view is already GONE, so repeated calls for the same view
        // cost nothing.
        if (v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return chats == null ? 0 : chats.size();
    }

    @Override
    public long getItemId(int i) {
        // Item IDs follow positions, not messages, so an insert shifts the ID of every row after
        // it.
        return i;
    }
}
