/*
 * Holds the views of one chat message row whose layout carries a left copy and a right copy of
 * each element, and hands out the copy that matches the side set through setSide. Callers must
 * call setSide before the side-dependent getters, because checkSideSet throws while side is still
 * -1. Four nested helpers group the picture, voice message, voice call and file views. Each helper
 * reads the holder's bound fields through the same side check, and the holder creates each helper
 * once on first use and reuses it. The getters for avatar, user name, message text and revocation
 * also make the returned view visible.
 */
package com.example.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.util.DensityUtil;
import com.example.syim.R;
import com.example.view.ProgressBar.RoundProgressBar;

/**
 * 单个消息的视图持有对象
 *
 *
 * 消息分为左右面
 * 公共部分：
 *每条消息都有时间标志 FlagTime
 * 每条消息都有头像和用户名
 *
 * 差异是每条消息都会有一个布局用来显示消息的内容
 * 内容布局用于显示，文本消息，图片消息，语音消息等
 *
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {
    /** 消息时间  公用部分*/
    @BindView(R.id.tvFlagTime)
    TextView tvFlagTime;
    @BindView(R.id.tvRightFlagRevocation)
    TextView tvRightFlagRevocation;

    /*消息的主体*/
    @BindView(R.id.rlLeft)
    RelativeLayout rlLeft;
    @BindView(R.id.rlRight)
    RelativeLayout rlRight;

    @BindView(R.id.llLeftContent)
    LinearLayout llLeftContent;
    @BindView(R.id.llRightContent)
    LinearLayout llRightContent;

    /*用户名称等*/
    @BindView(R.id.ivLeftAvatar)
    ImageView ivLeftAvatar;
    @BindView(R.id.ivRightAvatar)
    ImageView ivRightAvatar;
    @BindView(R.id.tvLeftUserName)
    TextView tvLeftUserName;
    @BindView(R.id.tvRightUserName)
    TextView tvRightUserName;

    /*文本消息*/
    @BindView(R.id.messageTypeLeftTextTV)
    TextView messageTypeLeftTextTV;
    @BindView(R.id.messageTypeRightTextTV)
    TextView messageTypeRightTextTV;

    /*视频、图片，表情消息*/
    @BindView(R.id.messageTypeLeftFilePicRl)
    RelativeLayout messageTypeLeftFilePicRl;
    @BindView(R.id.messageTypeRightFilePicRl)
    RelativeLayout messageTypeRightFilePicRl;

    @BindView(R.id.ivLeftImageContent)
    ImageView ivLeftImageContent;
    @BindView(R.id.ivRightImageContent)
    ImageView ivRightImageContent;
    @BindView(R.id.ivLeftVideoFlag)
    ImageView ivLeftVideoFlag;
    @BindView(R.id.ivRightVideoFlag)
    ImageView ivRightVideoFlag;
    @BindView(R.id.rpbLeftImageLoading)
    RoundProgressBar rpbLeftImageLoading;
    @BindView(R.id.rpbRightImageLoading)
    RoundProgressBar rpbRightImageLoading;
    @BindView(R.id.ivRightSendStatus)
    ImageView ivRightSendStatus;

    /*语音消息*/
    @BindView(R.id.messageTypeLeftVoiceMessageRl)
    RelativeLayout messageTypeLeftVoiceMessageRl;
    @BindView(R.id.messageTypeRightVoiceMessageRl)
    RelativeLayout messageTypeRightVoiceMessageRl;
    @BindView(R.id.ivLeftVoicePlay)
    ImageView ivLeftVoicePlay;
    @BindView(R.id.tvVoiceSize)
    TextView tvVoiceSize;
    //左边（别人发的语音消息）是否已读
    @BindView(R.id.vVoiceUnReadFlag)
    View vVoiceUnReadFlag;
    @BindView(R.id.ivRightVoicePlay)
    ImageView ivRightVoicePlay;
    @BindView(R.id.tvRightVoiceSize)
    TextView tvRightVoiceSize;

    /*语音电话*/
    @BindView(R.id.messageTypeLeftVoiceCallLl)
    LinearLayout messageTypeLeftVoiceCallLl;
    @BindView(R.id.messageTypeRightVoiceCallLl)
    LinearLayout messageTypeRightVoiceCallLl;
    @BindView(R.id.ivLeftVoiceCall)
    ImageView ivLeftVoiceCall;
    @BindView(R.id.tvLeftVoiceCall)
    TextView tvLeftVoiceCall;
    @BindView(R.id.ivRightVoiceCall)
    ImageView ivRightVoiceCall;
    @BindView(R.id.tvRightVoiceCall)
    TextView tvRightVoiceCall;

    /*文件消息*/
    @BindView(R.id.messageTypeLeftFileOtherLl)
    LinearLayout messageTypeLeftFileOtherLl;
    @BindView(R.id.messageTypeRightFileOtherLl)
    LinearLayout messageTypeRightFileOtherLl;
    @BindView(R.id.ivLeftFileType)
    ImageView ivLeftFileType;
    @BindView(R.id.tvLeftFileName)
    TextView tvLeftFileName;
    @BindView(R.id.ivRightFileType)
    ImageView ivRightFileType;
    @BindView(R.id.tvRightFileName)
    TextView tvRightFileName;
    @BindView(R.id.tvRightFileSize)
    TextView tvRightFileSize;
    @BindView(R.id.tvLeftFileSize)
    TextView tvLeftFileSize;
    @BindView(R.id.sbLeftFileProgress)
    SeekBar sbLeftFileProgress;
    @BindView(R.id.sbRightFileProgress)
    SeekBar sbRightFileProgress;
    /**
     * -1 means unset, and checkSideSet rejects it. Only 0 selects the left views; 1, or any other
     * value apart from -1, selects the right ones.
     */
    private int side = -1;   //消息的方向 0 左，1 右

    ChatViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView, so all fields are set before any getter runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns false both for the right side and for the unset value -1, so it cannot tell those
     * two apart on its own.
     */
    public boolean isLeft() {
        return side == 0;
    }

    public void setSide(int side) {
        this.side = side;
    }

    private void checkSideSet() {
        if (side == -1) {
            throw new IllegalStateException("未设置消息的方向");
        }
    }

    /** 显示消息布局 */
    public void showContent() {
        // Only the chosen side is made visible. The opposite side's layouts are not touched here.
        checkSideSet();
        if (isLeft()) {
            rlLeft.setVisibility(View.VISIBLE);
            llLeftContent.setVisibility(View.VISIBLE);
        } else {
            rlRight.setVisibility(View.VISIBLE);
            llRightContent.setVisibility(View.VISIBLE);
        }
    }

    /** 获取内容布局 */
    public LinearLayout getContentLayout() {
        // There is no checkSideSet here. With side still -1 this returns the right content layout
        // instead of throwing.
        if (isLeft()) {
            return llLeftContent;
        } else {
            return llRightContent;
        }
    }

    private void showView(View view){
        // setVisibility is called only when the view is not already visible. Views that are
        // already visible are left as they are.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** 获取消息时间 */
    public TextView getFlagTimeView() {
        // Unlike the other getters, this returns the view without changing its visibility.
        return tvFlagTime;
    }

    /**右面撤回界面*/
    public TextView getRightFlagRevocationView() {
        // There is no side check here, so the right-side revocation view is shown whatever the
        // side is.
        showView(tvRightFlagRevocation);
        return tvRightFlagRevocation;
    }

    /** 获取用户头像  公共部分*/
    public ImageView getAvatarView() {
        checkSideSet();
        // Same choice as isLeft(), but it runs after checkSideSet, so the unset value throws
        // instead of falling through to the right side.
        if (side == 0) {
            showView(ivLeftAvatar);
            return ivLeftAvatar;
        } else {
            showView(ivRightAvatar);
            return ivRightAvatar;
        }
    }

    public TextView getUserNameView() {
        checkSideSet();
        if (side == 0) {
            showView(tvLeftUserName);
            return tvLeftUserName;
        } else {
            showView(tvRightUserName);
            return tvRightUserName;
        }
    }

    // 文本消息
    public TextView getMessageTextView(){
        checkSideSet();
        if(side == 0){
            showView(messageTypeLeftTextTV);
            return messageTypeLeftTextTV;
        }else {
            showView(messageTypeRightTextTV);
            return messageTypeRightTextTV;
        }
    }

    /**
     * Every getter reads the holder's side at call time, not at creation. A helper kept by a
     * reused holder therefore follows later setSide calls.
     */
    static class PictureViews {
        private ChatViewHolder holder;

        private PictureViews(ChatViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Caps only the height, at 300 dp converted to pixels, and leaves the width as given, so
         * the aspect ratio is not kept. For example, if dp2px(300) gave 900, a 600x1200 request
         * becomes 600x900. The same size goes to the container, the image and the progress bar so
         * that all three cover one area.
         */
        public void setContentSize(int w,int h){
            int maxHeight = DensityUtil.dp2px(300);
            if (h > maxHeight) {
                h = maxHeight;
            }
            applySize(getPictureLayout(), w, h);
            applySize(getImageContentView(), w, h);
            // Each of the three getters runs checkSideSet, so calling this before setSide throws.
            applySize(getLoadingProgressBar(), w, h);
        }

        private void applySize(View view, int w, int h) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = w;
            params.height = h;
            // Setting the params back through setLayoutParams makes the view request a new layout.
            // Changing the fields alone would not.
            view.setLayoutParams(params);
        }


        public RelativeLayout getPictureLayout() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.messageTypeLeftFilePicRl;
            } else {
                return holder.messageTypeRightFilePicRl;
            }
        }
        public ImageView getImageContentView() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.ivLeftImageContent;
            } else {
                return holder.ivRightImageContent;
            }
        }
        public ImageView getVideoFlagView() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.ivLeftVideoFlag;
            } else {
                return holder.ivRightVideoFlag;
            }
        }

        public RoundProgressBar getLoadingProgressBar() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.rpbLeftImageLoading;
            } else {
                return holder.rpbRightImageLoading;
            }
        }


    }

    /**
     * Groups the voice message views by side. The left size view is the field tvVoiceSize, which
     * has no "Left" in its name.
     */
    static class VoiceMessageViews {
        private ChatViewHolder holder;

        public VoiceMessageViews(ChatViewHolder holder) {
            this.holder = holder;
        }

        public RelativeLayout getVoiceMessageLayout() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.messageTypeLeftVoiceMessageRl;
            } else {
                return holder.messageTypeRightVoiceMessageRl;
            }
        }

        public ImageView getVoicePlayIcon() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.ivLeftVoicePlay;
            } else {
                return holder.ivRightVoicePlay;
            }
        }

        public TextView getVoiceSizeView() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.tvVoiceSize;
            } else {
                return holder.tvRightVoiceSize;
            }
        }

        /**
         * Only left (received) voice messages have an unread marker. Asking on the right side
         * throws, so callers must check isLeft first.
         */
        public View getUnreadFlagView() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.vVoiceUnReadFlag;
            } else {
                throw new IllegalStateException("自己发出的语音消息，没有未读的标志");
            }
        }

    }

    /**
     * Groups the voice call container, icon and text. The side is chosen at call time, as in the
     * other helpers.
     */
    static class VoiceCallViews {
        private ChatViewHolder holder;
        public VoiceCallViews(ChatViewHolder holder) {
            this.holder = holder;
        }

        public LinearLayout getVoiceCallLayout() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.messageTypeLeftVoiceCallLl;
            } else {
                return holder.messageTypeRightVoiceCallLl;
            }
        }

        public ImageView getVoiceCallIcon() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.ivLeftVoiceCall;
            } else {
                return holder.ivRightVoiceCall;
            }
        }

        public TextView getVoiceCallText() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.tvLeftVoiceCall;
            } else {
                return holder.tvRightVoiceCall;
            }
        }
    }

    /**
     * Groups the file message container, type icon, name, size and progress bar for the current
     * side.
     */
    static class FileViews {
        private ChatViewHolder holder;

        public FileViews(ChatViewHolder holder) {
            this.holder = holder;
        }

        public LinearLayout getFileLayout() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.messageTypeLeftFileOtherLl;
            } else {
                return holder.messageTypeRightFileOtherLl;
            }
        }

        public ImageView getFileTypeIcon() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.ivLeftFileType;
            } else {
                return holder.ivRightFileType;
            }
        }

        public TextView getFileNameView() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.tvLeftFileName;
            } else {
                return holder.tvRightFileName;
            }
        }

        public TextView getFileSizeView() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.tvLeftFileSize;
            } else {
                return holder.tvRightFileSize;
            }
        }

        /**
         * Returns a SeekBar, one per side, used as the file progress display.
         */
        public SeekBar getFileProgressBar() {
            holder.checkSideSet();
            if (holder.isLeft()) {
                return holder.sbLeftFileProgress;
            } else {
                return holder.sbRightFileProgress;
            }
        }

    }

    /**
     * Created on first use by getPictureViews and kept for the holder's lifetime. It keeps a
     * reference back to this holder.
     */
    private PictureViews pictureViews;

    /**
     * The null check is repeated inside the lock, so two racing callers still get one instance.
     * The lock is on ChatViewHolder.class, so it is shared by all holders.
     */
    public PictureViews getPictureViews() {
        if (pictureViews == null) {
            synchronized (ChatViewHolder.class) {
                if (pictureViews == null) {
                    pictureViews = new PictureViews(this);
                }
            }
        }
        return pictureViews;
    }




    /**
     * Created lazily by getVoiceMessageViews, using the same double check as the picture helper.
     */
    private VoiceMessageViews voiceMessageViews;

    public VoiceMessageViews getVoiceMessageViews() {
        if (voiceMessageViews == null) {
            synchronized (ChatViewHolder.class) {
                if (voiceMessageViews == null) {
                    voiceMessageViews = new VoiceMessageViews(this);
                }
            }
        }
        return voiceMessageViews;
    }

    /**
     * Created lazily by getVoiceCallViews, using the same double check under the class lock.
     */
    private VoiceCallViews voiceCallViews;

    public VoiceCallViews getVoiceCallViews() {
        if (voiceCallViews == null) {
            synchronized (ChatViewHolder.class) {
                if (voiceCallViews == null) {
                    voiceCallViews = new VoiceCallViews(this);
                }
            }
        }
        return voiceCallViews;
    }

    /**
     * Created lazily by getFileViews. Like the other helpers, it picks the side on each call.
     */
    private FileViews fileViews;

    public FileViews getFileViews() {
        if (fileViews == null) {
            synchronized (ChatViewHolder.class) {
                if (fileViews == null) {
                    fileViews = new FileViews(this);
                }
            }
        }
        return fileViews;
    }
}
