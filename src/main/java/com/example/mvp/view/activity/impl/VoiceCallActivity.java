/*
 * Shows and controls a one-to-one voice call in either direction. onCreate reads the call
 * description and direction from the intent extras, registers callStateListener on the shared
 * VoipCallManager and asks the RosterGroupPresenter for the peer's roster entry, which returns
 * through showRoster and showName. startCall then either places an outgoing call or shows the
 * incoming-call screen, chosen by callType. Listener and presenter callbacks only post message
 * codes to getHandler(); dispatch turns each code into toasts, layout changes and endCall.
 * callState tracks the call phase and decides whether a duration is reported when the activity
 * finishes.
 */
package com.example.mvp.view.activity.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.app.SyimApp;
import com.example.bean.Roster;
import com.example.bean.VoipMessageContent;
import com.example.cache.AvatarCache;
import com.example.log.AppLog;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.RosterGroupPresenter;
import com.example.mvp.view.activity.contract.RosterDetailView;
import com.example.syim.R;
import com.example.voip.VoipCallManager;
import com.example.voip.base.CallActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import org.jivesoftware.smack.packet.Packet;

/**
 * 语音通话界面
 */
public class VoiceCallActivity extends CallActivity implements RosterDetailView {

    private final String tag = VoiceCallActivity.class.getSimpleName();

    /**
     * Starts as OUTCALL. The show*Ui methods set OUTCALL or INCALL, msgInSession sets INSESSION,
     * and updateTime sets OUTSESSION once the manager reports state 0. Only INSESSION makes
     * finishWithDuration report a duration.
     */
    private CallActivity.CallState callState = CallActivity.CallState.OUTCALL;

    @BindView(R.id.img_btn_min)
    ImageButton imgBtnMin;
    @BindView(R.id.rivAvatar)
    RoundedImageView rivAvatar;
    @BindView(R.id.text_server_name)
    TextView textServerName;
    @BindView(R.id.text_user_name)
    TextView textUserName;
    @BindView(R.id.text_status)
    TextView textStatus;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.img_btn_hang_up)
    ImageButton imgBtnHangUp;
    @BindView(R.id.img_btn_silence)
    ImageButton imgBtnSilence;
    @BindView(R.id.img_btn_hands_free)
    ImageButton imgBtnHandsFree;
    @BindView(R.id.relative_in_session)
    RelativeLayout relativeInSession;
    @BindView(R.id.img_btn_reject_cancel)
    ImageButton imgBtnRejectCancel;
    @BindView(R.id.img_btn_consent)
    ImageButton imgBtnConsent;
    @BindView(R.id.lineare_call)
    LinearLayout lineareCall;

    /**
     * Installed only for outgoing calls in startCall and removed in onDestroy. It posts
     * msgCallTimeout, the same code onDialTimeout posts, so both end the call the same way.
     */
    private com.voip.api.VoipCall.CallTimeoutListener callTimeOutListener = new com.voip.api.VoipCall.CallTimeoutListener() {
        @Override
        public void onTimeout() {
            AppLog.debug(tag, "登录语音平台后，指定时间内没有发出呼叫请求，引发该超时");
            getHandler().sendEmptyMessage(msgCallTimeout);
        }
    };

    /**
     * Stays null when onCreate finishes early on bad extras.
     */
    private VoipCallManager voipCallManager;

    /**
     * Set by the presenter callbacks and read only in updateUserInfo; either may still be null
     * when that runs.
     */
    private Roster friendRoster;
    private String serverName;
    private VoipMessageContent voipMessageContent;

    /**
     * 呼叫动作，1：呼出，其他：呼入
     */
    private int callType = 1;

    /**
     * Codes shared by the listeners and dispatch. They must stay final with constant values to be
     * usable as switch case labels, and must stay distinct; a code dispatch does not match is
     * handed to super.dispatch.
     */
    private final int msgCallTimeout = 0;
    private final int msgInSession = 1;
    private final int msgError = 2;
    private final int msgAccepted = 3;
    private final int msgRejected = 4;
    private final int msgCanceled = 5;
    private final int msgTimedOut = 6;   //超时
    private final int msgPeerHangUp = 7;
    private final int msgAbnormalHangUp = 8; //异常挂断
    private final int msgBusy = 9;
    private final int msgUnavailable = 10;
    private final int msgUnsupported = 11;
    private final int msgUpdateInfo = 200;

    /**
     * Each callback logs and posts a code instead of touching views; the packet counters are only
     * logged.
     */
    private com.voip.api.VoipCall.CallStateListener callStateListener = new com.voip.api.VoipCall.CallStateListener() {
        /**
         * 呼叫超时
         */
        @Override
        public void onDialTimeout() {
            AppLog.debug(tag, "呼叫超时");
            getHandler().sendEmptyMessage(msgCallTimeout);
        }

        /**
         * 通话开始
         */
        @Override
        public void onSessionStart() {
            AppLog.debug(tag, "通话开始");
            // When hands-free is off, closeHandsFree is applied again as the session starts,
            // before the in-session code is posted.
            if (!handsFree) {
                closeHandsFree();
            }
            getHandler().sendEmptyMessage(msgInSession);
        }

        /**
         * 通话异常,异常代码
         */
        @Override
        public void onCallError(int errorCode) {
            AppLog.debug(tag, "通话异常,异常代码:" + errorCode);
            // The error code travels in arg1 and is shown in the toast by dispatch.
            Message message = getHandler().obtainMessage();
            message.what = msgError;
            message.arg1 = errorCode;
            message.sendToTarget();
        }

        /**
         * 对方忙碌
         */
        @Override
        public void onPeerBusy() {
            AppLog.debug(tag, "对方忙碌");
            getHandler().sendEmptyMessage(msgBusy);
        }

        /**
         * 对方版本不支持语音通话
         */
        @Override
        public void onPeerUnsupported() {
            AppLog.debug(tag, "对方版本不支持语音通话");
            getHandler().sendEmptyMessage(msgUnsupported);
        }

        /**
         * 对方暂时无法响应
         */
        @Override
        public void onPeerUnavailable() {
            AppLog.debug(tag, "对方暂时无法响应");
            getHandler().sendEmptyMessage(msgUnavailable);
        }

        /**
         * 对方接听
         */
        @Override
        public void onPeerAccepted() {
            AppLog.debug(tag, "对方接听");
            getHandler().sendEmptyMessage(msgAccepted);
        }

        /**
         * 对方拒绝
         */
        @Override
        public void onPeerRejected() {
            // Reports the rejection to the presenter with the peer name, 193 and 0, the same
            // values declineCall sends when this side rejects.
            AppLog.debug(tag, "对方拒绝");
            ((RosterGroupPresenter) presenter).updateGroup(voipCallManager.getPeerName(), 193, 0);
            getHandler().sendEmptyMessage(msgRejected);
        }

        /**
         * 对方挂断-取消呼叫
         */
        @Override
        public void onPeerCanceled() {
            // Reports with the peer name, 196 and 0, the same values cancelCall sends when this
            // side cancels.
            AppLog.debug(tag, "对方挂断-取消呼叫");
            ((RosterGroupPresenter) presenter).updateGroup(voipCallManager.getPeerName(), 196, 0);
            getHandler().sendEmptyMessage(msgCanceled);
        }

        /**
         * 呼叫超时
         */
        @Override
        public void onCallTimeout() {
            AppLog.debug(tag, "呼叫超时");
            getHandler().sendEmptyMessage(msgTimedOut);
        }

        /**
         * 对方挂断
         */
        @Override
        public void onPeerHangUp() {
            AppLog.debug(tag, "对方挂断");
            getHandler().sendEmptyMessage(msgPeerHangUp);
        }

        /**
         * 异常挂断
         */
        @Override
        public void onAbnormalHangUp() {
            AppLog.debug(tag, "异常挂断");
            getHandler().sendEmptyMessage(msgAbnormalHangUp);
        }

        /**
         * 发送的包数量
         */
        @Override
        public void onPacketsSent(int i) {
            AppLog.debug(tag, "发送的包数量：" + i);
        }

        /**
         * 接收的包数量
         */
        @Override
        public void onPacketsReceived(int i) {
            AppLog.debug(tag, "接收的包数量：" + i);
        }

        /**
         * 超时的包数量
         */
        @Override
        public void onPacketsTimedOut(int i) {
            AppLog.debug(tag, "超时的包数量：" + i);
        }

        /**
         * 丢失的包数量
         */
        @Override
        public void onPacketsLost(int i) {
            AppLog.debug(tag, "丢失的包数量：" + i);
        }
    };

    /**
     * The casts of presenter to RosterGroupPresenter throughout this class rely on createPresenter
     * returning one.
     */
    @Override
    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    protected RosterGroupPresenter createPresenter() {
        return new RosterGroupPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_call;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole life of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // voipMessageContent is assigned inside the condition, only after both keys are found. A
        // missing bundle, a missing key or a null parcelable shows a toast and finishes, leaving
        // voipCallManager null.
        if (null == bundle || !bundle.containsKey("voipMessageContent")
                || !bundle.containsKey("callType")
                || (voipMessageContent = bundle.getParcelable("voipMessageContent")) == null) {
            showToast("参数错误");
            finish();
            return;
        }

        voipCallManager = (VoipCallManager) VoipCallManager.getInstance();
        voipCallManager.setOnCallStateListener(callStateListener);

        // Any value other than 1 is handled as an incoming call. The roster request below answers
        // later through showRoster and showName.
        callType = bundle.getInt("callType");

        ((RosterGroupPresenter) presenter).addRosterItem(voipMessageContent.getServerUrl(), voipMessageContent.getPort(), voipMessageContent.getFriendJid());
    }

    @Override
    protected void onDestroy() {
        // the call manager is not set when onCreate finished early on bad extras
        if (voipCallManager != null) {
            // Both listeners are cleared so the shared manager stops calling into this finished
            // activity; this covers both call directions.
            voipCallManager.setOnCallTimeOutListener(null);
            voipCallManager.setOnCallStateListener(null);
        }

        super.onDestroy();
    }

    @Override
    protected void startCall() {
        super.startCall();

        // Outgoing order: set the timeout listener, take a fresh id from Packet.nextID, prepare
        // the manager and log in with type 1, then send the peer a request carrying that same id.
        // A null id ends the activity before anything is sent.
        if (callType == 1) {
            voipCallManager.setOnCallTimeOutListener(callTimeOutListener);
            String call_id = Packet.nextID();
            if (call_id == null) {
                showToast(R.string.call_err);
                finish();
                return;
            }

            ((VoipCallManager) VoipCallManager.getInstance()).prepareCall(call_id, voipMessageContent);
            ((VoipCallManager) VoipCallManager.getInstance()).loginByType(1);
            String callContent = voipMessageContent.getFormattedContent();
            getService().sendCallRequest(voipMessageContent.getServerId(), call_id, voipMessageContent.getFriendJid(), callContent);

            showOutgoingCallUi();
        } else {
            showIncomingCallUi();
        }
    }

    @OnClick({R.id.img_btn_hang_up, R.id.img_btn_silence, R.id.img_btn_hands_free,
            R.id.img_btn_reject_cancel, R.id.img_btn_consent})
    public void onClick(View view) {
        // The five buttons are told apart by id.
        switch (view.getId()) {
            case R.id.img_btn_hang_up:
                imgBtnHangUp.setEnabled(false);
                hangUp();
                break;

            case R.id.img_btn_silence:
                // The icon is picked from the state before toggling: when muted is true it shows
                // mute_close, then setMuted(false) runs.
                if (muted) {
                    imgBtnSilence.setBackgroundResource(R.drawable.mute_close);
                } else {
                    imgBtnSilence.setBackgroundResource(R.drawable.mute_open);
                }
                setMuted(!muted);
                break;

            case R.id.img_btn_hands_free:
                // Same pattern: the icon and speaker call follow the old handsFree value, and the
                // flag flips last.
                if (handsFree) {
                    imgBtnHandsFree.setBackgroundResource(R.drawable.hands_free_close);
                    closeHandsFree();
                } else {
                    imgBtnHandsFree.setBackgroundResource(R.drawable.hands_free_open);
                    openHandsFree();
                }

                handsFree = !handsFree;
                break;

            case R.id.img_btn_reject_cancel:
                // Both buttons are disabled first so a second tap cannot send another cancel or
                // reject. callType 1 cancels the outgoing call, any other value declines the
                // incoming one, and endCall follows either way.
                imgBtnRejectCancel.setEnabled(false);
                imgBtnConsent.setEnabled(false);
                if (callType == 1) {
                    cancelCall();
                } else {
                    declineCall();
                }
                endCall();

                break;

            case R.id.img_btn_consent:
                // The manager accepts first, then acceptCall switches to the in-session layout.
                voipCallManager.acceptCall();
                acceptCall();

                break;
        }
    }

    /**
     * Back presses are swallowed, as isBackBlocked reports, so the screen is left only through the
     * call buttons or call events.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isBackBlocked() {
        return true;
    }

    /**
     * Ends the call in the manager, then resetCallControls disables reject and consent and calls
     * endCall.
     */
    private void hangUp() {
        voipCallManager.hangUp();
        resetCallControls();
    }

    /**
     * declineCall and cancelCall tell the manager first, then report to the presenter with 193 or
     * 196, matching onPeerRejected and onPeerCanceled.
     */
    private void declineCall() {
        voipCallManager.rejectCall();
        ((RosterGroupPresenter) presenter).updateGroup(voipCallManager.getPeerName(), 193, 0);
    }

    private void cancelCall() {
        voipCallManager.cancelCall();
        ((RosterGroupPresenter) presenter).updateGroup(voipCallManager.getPeerName(), 196, 0);
    }

    @Override
    public void dispatch(Message msg) {
        // Most ending events toast and call endCall; msgTimedOut and msgPeerHangUp go through
        // resetCallControls, which disables reject and consent first. msgInSession starts the
        // timer and sets INSESSION, while msgAccepted only shows the in-session layout.
        switch (msg.what) {
            case msgCallTimeout:
                showToast("呼叫超时");
                endCall();
                break;

            case msgInSession:
                startTimer();
                callState = CallActivity.CallState.INSESSION;
                break;

            case msgError:
                // Both labels include the raw error code; debug mode only changes the wording.
                if (SyimApp.isDebugMode()) {
                    showToast("通话异常,异常代码:" + msg.arg1);
                } else {
                    showToast("呼叫失败:" + msg.arg1);
                }
                endCall();
                break;

            case msgAccepted:
                acceptCall();
                break;

            case msgRejected:
                showToast("对方拒绝");
                endCall();
                break;

            case msgCanceled:
                showToast("对方取消呼叫");
                endCall();
                break;

            case msgTimedOut:
                showToast("呼叫超时");
                resetCallControls();
                break;

            case msgPeerHangUp:
                showToast("对方挂断");
                resetCallControls();
                break;

            case msgAbnormalHangUp:
                showToast("异常挂断");
                endCall();
                break;

            case msgBusy:
                showToast("对方忙碌");
                endCall();
                break;

            case msgUnavailable:
                showToast("暂时无法接通");
                endCall();
                break;

            case msgUnsupported:
                showToast("对方版本不支持该功能");
                endCall();
                break;

            case msgUpdateInfo:
                updateUserInfo();

                break;

            default:
                super.dispatch(msg);
                break;
        }
    }

    private void acceptCall() {
        showInSessionUi();
    }

    /**
     * Reject and consent are disabled before endCall so they cannot be pressed while the call
     * closes.
     */
    private void resetCallControls() {
        imgBtnRejectCancel.setEnabled(false);
        imgBtnConsent.setEnabled(false);
        endCall();
    }

    @Override
    protected void refresh() {
        // Every refresh finishes this activity, through finishWithDuration.
        finishWithDuration();
    }

    private void finishWithDuration() {
        // Only a call that reached INSESSION reports its length, sending 195 with
        // getCallDuration(); every other phase just finishes.
        if (callState == CallActivity.CallState.INSESSION) {
            ((RosterGroupPresenter) presenter).updateGroup(voipCallManager.getPeerName(), 195, getCallDuration());
        }

        finish();
    }

    /**
     * Synchronized wrapper around the parent toast.
     */
    public synchronized void showToast(String text) {
        super.showToast(text);
    }

    @Override
    protected synchronized void updateTime(String time) {
        super.updateTime(time);
        textTime.setText(time);

        // Each time update also checks the manager. If this side is still INSESSION but
        // getCallState() returns 0, the call is ended and callState becomes OUTSESSION, so the
        // check fires only once.
        if (callState == CallActivity.CallState.INSESSION && voipCallManager.getCallState() == 0) {
            endCall();
            callState = CallActivity.CallState.OUTSESSION;
        }
    }

    private void updateUserInfo() {
        // Name and avatar change only after a roster entry has arrived; a missing cached avatar
        // leaves the current image.
        if (friendRoster != null) {
            textUserName.setText(friendRoster.getShowName());
            Bitmap avatar = AvatarCache.getInstance().getAvatar(friendRoster.getAvatarFileName(), false);
            if (avatar != null) {
                rivAvatar.setImageBitmap(avatar);
            }
        }

        // A non-empty server name X is shown as 【X】; a null or empty name hides the view.
        if (!TextUtils.isEmpty(serverName)) {
            textServerName.setText("【" + serverName + "】");
            textServerName.setVisibility(View.VISIBLE);
        } else {
            textServerName.setVisibility(View.GONE);
        }
    }

    private void showOutgoingCallUi() {
        // Outgoing layout: the consent button is hidden, the call panel is shown and the ringtone
        // starts.
        callState = CallActivity.CallState.OUTCALL;
        textStatus.setText("正在呼叫");
        relativeInSession.setVisibility(View.GONE);

        //拨号动作，呼出时，通话控件不显示
        imgBtnConsent.setVisibility(View.GONE);

        lineareCall.setVisibility(View.VISIBLE);
        playRingtone();
    }

    private void showIncomingCallUi() {
        // Incoming layout: consent is visible beside reject, and the ringtone starts.
        callState = CallActivity.CallState.INCALL;
        textStatus.setText("来电");
        relativeInSession.setVisibility(View.GONE);

        imgBtnConsent.setVisibility(View.VISIBLE);

        lineareCall.setVisibility(View.VISIBLE);
        playRingtone();
    }

    private void showInSessionUi() {
        // Stops the ringtone, starts the timer and swaps the call panel for the in-session
        // controls.
        stopRingtone();
        textStatus.setText("通话中");
        startTimer();

        lineareCall.setVisibility(View.GONE);
        relativeInSession.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRoster(Roster roster) {
        // Stores the entry and posts msgUpdateInfo. Since updateUserInfo redraws both the name and
        // the server name, showRoster and showName may arrive in any order.
        friendRoster = roster;
        getHandler().sendEmptyMessage(msgUpdateInfo);
    }

    @Override
    public void showName(String name) {
        serverName = name;
        getHandler().sendEmptyMessage(msgUpdateInfo);
    }
}
