/*
 * Runs the conversation screen for one contact or one group. onCreate takes the target from the
 * launch extras or from saved state: a Room, else a Roster, else a Session as fallback. It then
 * shows that target's messages in a RecyclerView that ChatPresenter2 fills. Text, voice, pictures,
 * files and voice-call requests go out through the bound SmackBridge service. Presenter callbacks
 * post Handler messages (what 1 to 6) that dispatch applies to the shared chatList and the
 * adapter. The keyboard, emoji, more and voice panels are driven by a few flags that
 * refreshInputPanel turns into visibility. Confirm dialogs and child screens are told apart by
 * numeric request codes that onConfirmResult and onActivityResult resolve.
 */
package com.example.mvp.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.adapter.ChatAdapter;
import com.example.app.AppConfig;
import com.example.app.SyimApp;
import com.example.audio.AudioPlayer;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.bean.Session;
import com.example.bean.User;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.ValueAddedService;
import com.example.bean.VoipMessageContent;
import com.example.keyboard.KeyboardHeightWatcher;
import com.example.keyboard.KeyboardObserver;
import com.example.lifecycle.ScreenWakeLock;
import com.example.log.AppLog;
import com.example.manager.PolicyHolder;
import com.example.manager.FeatureGate.Feature;
import com.example.monitor.ActivityWatcher;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.ChatPresenter2;
import com.example.mvp.view.activity.contract.ChatView;
import com.example.service.smack.SmackBridge;
import com.example.settings.AutoDownloadSettings;
import com.example.sxtdownloader.DownloadManager;
import com.example.syim.R;
import com.example.util.AudioRecorder;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.PortChecks;
import com.example.util.RecordStateUtil;
import com.example.util.TimeUtil;
import com.example.util.VibratorHelper;
import com.example.view.EditText.MaxLengthEditText;
import com.example.view.Layout.SuperSwipeRefreshLayout;
import com.example.view.Layout.SuperSwipeRefreshLayoutHolder;
import com.example.view.dialog.ActionDialog.ActionListener;
import com.example.view.dialog.ActionDialog.ActionSheetBuilder;
import com.example.voip.VoipCallManager;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.FileListActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.seek.biscuit.Biscuit;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.wlf.filedownloader.base.Log;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Implements SensorEventListener so the proximity sensor can move voice playback between receiver
 * and speaker, and ChatView so ChatPresenter2 can push chat lists, drafts and value-added-service
 * state back to the screen.
 */
@RuntimePermissions
public class ChatActivity extends BaseMvpActivity implements SensorEventListener, ChatView {

    /**
     * Log tag passed to every AppLog call in this class; assigned in the static block below.
     */
    private static final String TAG4;

    static {
        TAG4 = "ChatActivity";
    }

    // 申请麦克风权限后要执行的操作
    private final int MODE_VOICE_CALL = 1;
    /**
     * These two values go into pendingMicAction before a microphone permission request, so
     * recordWithPermission knows whether to start recording or place a voice call once access is
     * granted; 0 means neither has been requested yet.
     */
    private final int MODE_RECORD_VOICE = 2;

    /**
     * Copied from AppConfig in onCreate; mode 0 is the only mode that loads value-added services
     * and takes the file size limit from fileVas.
     */
    private int serviceMode;
    /**
     * Set just before ChatActivityPermissions.startAudioCall, both from the voice button's
     * ACTION_DOWN and from the voice call menu item.
     */
    private int pendingMicAction = 0;
    /**
     * Counts the one-second ticks of recordTimerRunnable; reset to 0 when recording starts or
     * stops.
     */
    private int recordSeconds;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ssrlLayout)
    SuperSwipeRefreshLayout ssrlLayout;
    @BindView(R.id.newMessageFlag)
    TextView newMessageFlag;
    @BindView(R.id.llMore)
    LinearLayout llMore;
    @BindView(R.id.llRecordGroup)
    LinearLayout llRecordGroup;
    @BindView(R.id.emojiBoard)
    EmojiKeyboard emojiBoard;
    @BindView(R.id.btnSend)
    Button btnSend;
    @BindView(R.id.btnVoice)
    Button btnVoice;
    @BindView(R.id.ibMoreIcon)
    ImageView ibMoreIcon;
    @BindView(R.id.ibFaceIcon)
    ImageView ibFaceIcon;
    @BindView(R.id.ibVoiceTextChange)
    ImageView ibVoiceTextChange;
    @BindView(R.id.etInputChatText)
    MaxLengthEditText etInputChatText;
    @BindView(R.id.tvRecordingText)
    TextView tvRecordingText;
    @BindView(R.id.ivVolume)
    ImageView ivVolume;
    @BindView(R.id.rlRecording)
    RelativeLayout rlRecording;
    @BindView(R.id.rlRecordCancel)
    RelativeLayout rlRecordCancel;
    @BindView(R.id.tvRecordCancelText)
    TextView tvRecordCancelText;
    @BindView(R.id.ivFile)
    ImageView ivFile;
    @BindView(R.id.tvFile)
    TextView tvFile;
    @BindView(R.id.ivVoip)
    ImageView ivVoip;
    @BindView(R.id.tvVoip)
    TextView tvVoip;

    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.unBottomMessageHint)
    TextView unBottomMessageHint;
    /**
     * Recomputed on every scroll by scrollListener; newMessageFlagRunnable reads it to decide
     * whether the new-message hint is needed.
     */
    boolean atBottom;
    private ChatAdapter chatAdapter;
    private List<Chat> chatList;
    /**
     * 0 shows the text field, 1 shows the hold-to-talk button; refreshInputPanel applies the
     * value.
     */
    private int inputMode = 0;
    private boolean emojiShown;
    private boolean moreShown;
    private int scrollOffset;
    private boolean hasText;
    private String jid;
    private Room room;
    private Roster roster;
    private Session session;
    private boolean groupMode;
    private String serverJid;
    private int port;
    /**
     * Incremented once per volumeRunnable poll (every 100 ms) while no sound has been heard, so
     * the threshold of 30 in updateVolumeIcon is hit about 3 seconds into a silent recording.
     */
    private int silentSeconds = 0;
    private boolean fromInfo;
    private AudioManager audioManager;
    private boolean adminMode;
    private boolean keyboardShown;
    private boolean inputDisabled;
    /**
     * Both start from PolicyHolder in onCreate; voipEnabled is overwritten in onServiceBound with
     * the service's per-server answer.
     */
    private boolean fileSendEnabled, voipEnabled;
    private ValueAddedService.FileVAS fileVas;
    private ValueAddedService.VoipVAS voipVas;
    /**
     * Keeps the deleted-contact or deleted-group dialog (code 182) from stacking;
     * onMessageDialogDismissed clears it.
     */
    private boolean deletedHintShown;
    /**
     * Camera output path; written to the saved state so it survives recreation while
     * CameraActivity is in front.
     */
    private File shootFile;
    /**
     * The file and thumbnail waiting for the upload confirmation dialog (code 184);
     * onConfirmResult either sends them or deletes a compressed copy.
     */
    private File pendingFile;
    private String pendingThumbnail;
    /**
     * State for the debug autoSend command: limit 0 means no limit, count is the number of
     * messages sent so far, interval is in milliseconds.
     */
    private int autoSendLimit;
    private int autoSendCount;
    private int autoSendInterval;
    private String[] autoSendParts;
    /**
     * Set while a draft is put back into the field so the text watcher does not open the @ picker;
     * afterTextChanged clears it after one edit.
     */
    private boolean ignoreTextChange = false;
    private String friendVerifyJid;
    /**
     * The chat whose file is waiting for the download confirmation (code 183) or is being
     * downloaded.
     */
    private Chat downloadChat;
    private KeyboardObserver keyboardObserver;
    private KeyboardHeightWatcher keyboardHeightWatcher;
    private boolean recording;
    private boolean cancelRecord;
    private boolean volumeDetected;
    private AudioRecorder voiceRecorder;
    /**
     * Path of a picture whose compression failed; kept until the user decides in dialog 185
     * whether to send the original.
     */
    private String pendingPicPath;
    /**
     * Guards sendVoiceRecord so one recording is sent once even if stopVoiceRecord runs again;
     * cleared when the next recording starts.
     */
    private boolean voiceSending;
    /**
     * recordFinished marks that the finger has left the voice button; discardRecord makes
     * sendVoiceRecord delete the file instead of sending it.
     */
    private boolean recordFinished;
    private boolean discardRecord;
    private String voiceFileName;
    private SensorManager sensorManager;
    /**
     * Held between a rationale dialog (codes 180 and 181) and the user's answer, then proceeded or
     * cancelled and cleared.
     */
    private PermissionRequest permissionRequest;
    private SuperSwipeRefreshLayoutHolder swipeHolder;
    private SuperSwipeRefreshLayoutHolder.PullRefreshAdapter swipeListener;

    /**
     * Shows the deleted-contact or deleted-group hint as dialog 182 at most once until that dialog
     * is dismissed.
     */
    private Runnable deletedHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (!deletedHintShown) {
                deletedHintShown = true;
                String message = getString(groupMode ? R.string.room_deleted_hint : R.string.roster_deleted_hint);
                showMessageDialog(182, getString(R.string.hint), message);
            }
        }
    };

    private EmojiKeyboard.EventListener emojiEventListener = new EmojiKeyboard.EventListener() {
        @Override
        public void onBackspace() {
            // Sends a DEL key event instead of editing the text directly, so the EditText applies
            // its own backspace handling to the current cursor or selection.
            KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            etInputChatText.dispatchKeyEvent(event);
        }

        @Override
        public void onEmojiSelected(String emoji) {
            insertEmoji(emoji);
        }
    };

    // 点击消息列表时隐藏各个面板；按住语音按钮录音，上滑取消
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A touch on the message list closes one thing at a time, in order: the keyboard, then
            // the emoji panel, then the more panel. Returning true consumes that touch; with
            // nothing open the list scrolls normally.
            if (view.getId() == R.id.recyclerView) {
                if (keyboardShown) {
                    hideSoftInput();
                    return true;
                }
                if (emojiShown) {
                    emojiShown = false;
                    refreshInputPanel();
                    return true;
                }
                if (moreShown) {
                    moreShown = false;
                    refreshInputPanel();
                    return true;
                }
            } else if (view.getId() == R.id.btnVoice) {
                // Resets the record flags and asks for microphone access; the actual recording
                // begins in recordWithPermission, and only if the finger is still down by then.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordFinished = false;
                    discardRecord = false;
                    cancelRecord = false;
                    pendingMicAction = MODE_RECORD_VOICE;
                    ChatActivityPermissions.startAudioCall(ChatActivity.this,
                            System.currentTimeMillis());
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (recording) {
                        int[] location = new int[2];
                        btnVoice.getLocationInWindow(location);
                        int top = location[1];
                        // Dragging more than 100 px above the button's top marks the recording for
                        // cancel; with the top at y=1500, any raw y below 1400 shows the cancel
                        // view, and moving back down restores the recording view.
                        if (event.getRawY() < top - 100) {
                            cancelRecord = true;
                            rlRecording.setVisibility(View.GONE);
                            rlRecordCancel.setVisibility(View.VISIBLE);
                        } else {
                            cancelRecord = false;
                            rlRecording.setVisibility(View.VISIBLE);
                            rlRecordCancel.setVisibility(View.GONE);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release the recording is discarded only if the finger was in the cancel
                    // zone; stopVoiceRecord then sends or deletes it.
                    recordFinished = true;
                    discardRecord = cancelRecord;
                    stopVoiceRecord();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture always discards a recording that is in progress and
                    // reports it as too short.
                    recordFinished = true;
                    if (recording) {
                        discardRecord = true;
                        stopVoiceRecord();
                        showToast(R.string.talk_time_is_too_short);
                    }
                }
            }
            // Returns false so the button's own press handling still runs.
            return false;
        }
    };

    // 录音计时，到第45秒开始倒计时提示，第55秒自动结束
    private Runnable recordTimerRunnable = new Runnable() {
        // Tick timeline: ticks 1 to 44 only reschedule; tick 45 vibrates and shows 10 seconds
        // remaining; tick 54 shows 1; tick 55 stops the recording and does not reschedule.
        @Override
        public void run() {
            recordSeconds++;
            if (recordSeconds == 55) {
                stopVoiceRecord();
                return;
            }
            if (recordSeconds >= 45) {
                if (recordSeconds == 45) {
                    VibratorHelper.getInstance().vibrateTick();
                }
                tvRecordingText.setText(getString(R.string.time_remaining, 55 - recordSeconds));
            }
            getHandler().postDelayed(recordTimerRunnable, 1000L);
        }
    };

    /**
     * Polls the recorder's amplitude every 100 ms while recording. The same poll drives both the
     * volume icon and the silence check in updateVolumeIcon.
     */
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            double volume = voiceRecorder.getAmplitude();
            updateVolumeIcon(volume);
            if (recording) {
                getHandler().postDelayed(this, 100L);
            }
        }
    };

    /**
     * When the text field gains focus, the emoji and more panels close so only the keyboard is
     * shown.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                emojiShown = false;
                moreShown = false;
                refreshInputPanel();
            }
        }
    };

    private MaxLengthEditText.ExplodedListener lengthListener = new MaxLengthEditText.ExplodedListener() {
        @Override
        public void onExploded(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            showToast(R.string.chat_length_hint);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        // 改动从开头开始或删除了全部内容时，需要刷新发送按钮
        private boolean fromStart;
        // 群聊中新输入的单个字符的位置，用于检测@
        private int insertPosition = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // fromStart ends up true when the edit starts at index 0, or when it removes the whole
            // text without inserting anything. Typing the first character (start 0) sets it;
            // typing at index 5 clears it.
            if (start != 0 && (after != 0 || s.length() != count)) {
                fromStart = false;
            } else {
                fromStart = true;
            }
            if (groupMode) {
                // Only a single-character insertion records its position, so pasting "@abc" or
                // typing elsewhere never triggers the @ picker.
                if (count == 0 && after == 1) {
                    insertPosition = start;
                } else {
                    insertPosition = -1;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // hasText is recomputed only for edits that touch the start or empty the field. That
            // covers the empty-to-non-empty switch that swaps the send and more buttons.
            if (fromStart) {
                if (editable.length() == 0) {
                    hasText = false;
                } else {
                    hasText = true;
                }
                refreshInputPanel();
            }
            // In a group, typing a single '@' opens SelectionAtRosterActivity (request 178) unless
            // a draft is being restored; the chosen member is written back in onActivityResult.
            if (groupMode && insertPosition != -1 && insertPosition < editable.length() && !ignoreTextChange
                    && editable.charAt(insertPosition) == '@') {
                Intent intent = new Intent(ChatActivity.this, SelectionAtRosterActivity.class);
                intent.putExtra("roomInfo", room);
                startActivityForResult(intent, 178);
            }
            // The flag is cleared only after the @ check above, so it suppresses exactly one edit.
            if (ignoreTextChange) {
                ignoreTextChange = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * The wake lock helper is created and registered as a lifecycle listener in the constructor,
     * before onCreate, so the base activity can pass lifecycle events to it from the start.
     */
    public ChatActivity() {
        proximityHelper = new ScreenWakeLock();
        addLifecycleListener(proximityHelper);
    }

    @Override
    protected void setupImmersionBar(ImmersionBar immersionBar) {
        // The ImmersionBar keyboard listener is one of the sources feeding onKeyboardChanged.
        immersionBar.setOnKeyboardListener(keyboardListener);
        super.setupImmersionBar(immersionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        // Saved state uses the same keys that onSaveInstanceState writes, so a recreated activity
        // restores the same target as the original launch.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }
        serviceMode = AppConfig.getInstance().getConfig().getMode();
        // shootFile is restored only for a non-empty path.
        if (extras.containsKey("shootFile") && !TextUtils.isEmpty(extras.getString("shootFile"))) {
            shootFile = new File(extras.getString("shootFile"));
        }
        fromInfo = extras.containsKey("fromInfoAct") && extras.getBoolean("fromInfoAct");
        // groupMode first depends only on whether the room key is present. A room then overrides
        // adminMode, and a session fallback overrides groupMode with its own flag.
        groupMode = extras.containsKey("sessionRoom");
        adminMode = extras.containsKey("adminInfo") && extras.getBoolean("adminInfo");
        if (groupMode) {
            room = (Room) extras.getParcelable("sessionRoom");
            if (room != null) {
                jid = room.getJid();
                port = room.getP5222();
                // serverJid joins the domain after '@' with the port; owner "me@host" on port 5222
                // gives "host@5222". A jid with no '@' would throw here.
                serverJid = room.getOwnerJid().split("@")[1] + "@" + room.getP5222();
                adminMode = room.isAdmin();
            }
        } else {
            roster = (Roster) extras.getParcelable("sessionRoster");
            if (roster != null) {
                jid = roster.getJid();
                port = roster.getPort();
                serverJid = roster.getJid().split("@")[1] + "@" + roster.getPort();
            }
        }
        // Session is only a fallback. When it is used, onCreate treats the conversation as one
        // where sending is not allowed.
        if (room == null && roster == null) {
            session = (Session) extras.getParcelable("sessionInfo");
            if (session != null) {
                jid = session.getJid();
                port = session.getPort();
                serverJid = session.getServerUrl() + "@" + session.getPort();
                groupMode = session.isGroup();
            }
        }
        // room, roster and session are set before super.onCreate. getCenterText and getChatKey
        // dereference room or roster whenever session is null.
        super.onCreate(savedInstanceState);
        // Both features are read after super.onCreate, and updateVasVisibility in initView then
        // shows or hides the file and voice-call entries.
        fileSendEnabled = PolicyHolder.getPolicy().isFeatureAllowed(Feature.SEND_FILE_OTHER);
        voipEnabled = PolicyHolder.getPolicy().isFeatureAllowed(Feature.VOIP);
        chatList = new ArrayList<>();
        // With neither room nor roster, sending is blocked before the views are set up.
        if (room == null && roster == null) {
            showInputDisabled();
        }
        initView();
        initKeyboardListeners();
        voiceRecorder = new AudioRecorder();

        // The local receiver is registered for three download actions and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solrebex.sxtpro.big_picture_downloaded");
        filter.addAction("com.solrebex.sxtpro.big_picture_download_failed");
        filter.addAction("com.solrebex.sxtpro.file_downloaded");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        ((ChatPresenter2) presenter).loadDraft(groupMode, jid, port);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Proximity events from here drive onSensorChanged for the earpiece switch; the listener
        // is removed in onDestroy.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Value-added services are queried only in service mode 0; the result comes back through
        // showServices.
        if (serviceMode == 0) {
            ((ChatPresenter2) presenter).loadValueAddedServices(serverJid);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Exactly one of session, room or roster is saved, using the same test order as onCreate,
        // so restoring picks the same branch.
        if (room == null && roster == null) {
            outState.putParcelable("sessionInfo", session);
        } else if (groupMode) {
            outState.putParcelable("sessionRoom", room);
        } else {
            outState.putParcelable("sessionRoster", roster);
        }
        if (shootFile != null) {
            outState.putString("shootFile", shootFile.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages are reloaded on each resume once the adapter exists, so changes made while
        // another screen was in front appear; the first resume after onCreate also reloads.
        if (chatAdapter != null) {
            refreshMessages();
        }
    }

    /**
     * Sets inputDisabled, which resendChat and onMessageShown check. The input controls themselves
     * are disabled only when PortChecks reports the primary server, and the info icon in the title
     * bar is hidden either way.
     */
    private void showInputDisabled() {
        AppLog.debug(TAG4, (groupMode ? "已被踢出该群聊" : "与该联系人解除好友关系") + ",不能发送消息.");
        inputDisabled = true;

        if (PortChecks.isPrimaryServer()) {
            ibVoiceTextChange.setEnabled(false);
            etInputChatText.setEnabled(false);
            etInputChatText.setHint(groupMode ? R.string.room_deleted_hint : R.string.roster_deleted_hint);
            ibFaceIcon.setEnabled(false);
            ibMoreIcon.setEnabled(false);
        }
        hideSoftInput(); // 隐藏输入法

        ImageView rightIcon = getRightImageView();
        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showInputDisabled for every control it can touch, clears the hint and shows the
     * info icon again; dispatch calls it when a refresh reports the chat as usable.
     */
    private void showInputEnabled() {
        inputDisabled = false;
        ibVoiceTextChange.setEnabled(true);
        etInputChatText.setEnabled(true);
        etInputChatText.setHint("");
        ibFaceIcon.setEnabled(true);
        ibMoreIcon.setEnabled(true);

        ImageView rightIcon = getRightImageView();
        if (rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageDialogDismissed(int requestCode) {
        super.onMessageDialogDismissed(requestCode);
        // Dismissing dialog 182 allows the deleted hint to be shown again later.
        if (requestCode == 182) {
            deletedHintShown = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Voice playback from the adapter stops whenever the screen is no longer visible.
        if (chatAdapter != null) {
            chatAdapter.stopPlayback();
        }
    }

    /**
     * Teardown order matters: the draft is saved while the text field still exists, then the
     * receiver, the auto-send loop and the sensor listener are removed. Audio mode is reset, and
     * the keyboard helpers, recorder and adapter are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ((ChatPresenter2) presenter).saveDraft(groupMode, jid, port,
                etInputChatText.getText().toString().trim());

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;

        if (getHandler() != null && autoSendRunnable != null) {
            getHandler().removeCallbacks(autoSendRunnable);
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Audio mode returns to normal and the microphone is unmuted, whatever state playback or a
        // call left them in.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);

        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
        if (keyboardHeightWatcher != null) {
            keyboardHeightWatcher.detach();
        }

        keyboardObserver = null;
        keyboardHeightWatcher = null;
        voiceRecorder.release();
        voiceRecorder = null;
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        super.onDestroy();
        // The destroyed activity is handed to ActivityWatcher after super.onDestroy has run.
        ActivityWatcher.getInstance().watch(this);

        System.gc();
    }

    /**
     * Sets up the list, pull-to-refresh, touch and text listeners and the emoji board. It then
     * starts the first load, so the what=1 message only arrives after the adapter is attached.
     */
    private void initView() {
        updateVasVisibility();

        // 设置RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        chatAdapter = new ChatAdapter(this, chatList);
        chatAdapter.setListener(proximityListener);
        chatAdapter.setHasStableIds(true);
        recyclerView.setAdapter(chatAdapter);
        // With no item animator, the frequent notifyDataSetChanged calls replace rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(scrollListener);
        // 设置SwipeRefreshLayout，下拉加载更早的消息
        swipeHolder = new SuperSwipeRefreshLayoutHolder(ssrlLayout);
        swipeListener = new SuperSwipeRefreshLayoutHolder.PullRefreshAdapter(swipeHolder) {

            @Override
            public void onRefresh() {
                // The spinner starts here and stops when the older-chats result arrives as message
                // what=2.
                swipeHolder.setRefreshingState(0, true);
                ((ChatPresenter2) presenter).loadOlderChats();
            }
        };
        swipeHolder.initHeadler(swipeListener);
        // 点击消息列表时隐藏各个面板
        recyclerView.setOnTouchListener(touchListener);

        btnVoice.setOnTouchListener(touchListener);
        etInputChatText.setOnFocusChangeListener(focusListener);
        etInputChatText.addTextChangedListener(textWatcher);
        etInputChatText.setExplodedListener(lengthListener);

        // 表情键盘
        emojiBoard.setEventListener(emojiEventListener);

        // Initial load; the presenter answers through showChats, which dispatch appends to
        // chatList.
        loadMessages();

        refreshInputPanel();
    }

    /**
     * Called from initView, from showServices and from onServiceBound, so the entries follow
     * whichever flag was set last; the voice-call entry stays hidden in group chats.
     */
    private void updateVasVisibility() {
        if (fileSendEnabled) {
            ivFile.setVisibility(View.VISIBLE);
            tvFile.setVisibility(View.VISIBLE);
        } else {
            ivFile.setVisibility(View.GONE);
            tvFile.setVisibility(View.GONE);
        }

        if (voipEnabled && !groupMode) { // 群聊不显示音视频通话
            ivVoip.setVisibility(View.VISIBLE);
            tvVoip.setVisibility(View.VISIBLE);
        } else {
            ivVoip.setVisibility(View.GONE);
            tvVoip.setVisibility(View.GONE);
        }
    }

    // 可发送文件的最大大小（MB）
    private int getMaxFileSize() {
        // Limit in megabytes: mode 0 uses fileVas's value, or 5 while services are not loaded;
        // every other mode allows 30. sendFile multiplies by 1024², so 5 becomes 5,242,880 bytes.
        if (serviceMode == 0) {
            if (fileVas == null) {
                return 5;
            } else {
                return fileVas.getMaxLength();
            }
        }
        return 30;
    }

    /**
     * Replaces the current selection with the given text, or inserts at the cursor when start
     * equals end. A negative start means no selection, so the text is appended. atUser reuses this
     * for @ mentions.
     */
    private void insertEmoji(String code) {
        int start = etInputChatText.getSelectionStart();
        int end = etInputChatText.getSelectionEnd();
        // min and max guard against a selection made backwards, where start is after end.
        if (start < 0) {
            etInputChatText.append(code);
        } else {
            int st = Math.min(start, end);
            int se = Math.max(start, end);
            etInputChatText.getText().replace(st, se, code, 0, code.length());
        }
    }

    /**
     * Starts a recording named after the current time in milliseconds; any leftover file with that
     * name is deleted first. Any exception undoes the flags, timers and overlay, releases audio
     * focus and reports the error in a dialog.
     */
    private void startVoiceRecord() {
        try {
            voiceSending = false;
            recording = true;
            silentSeconds = 0;
            volumeDetected = false;
            voiceFileName = "" + String.valueOf(TimeUtil.now().getTime());

            File f = new File(FileUtils.getVoiceDir(), voiceFileName);
            if (f.exists()) {
                f.delete();
            }

            llRecordGroup.setVisibility(View.VISIBLE);
            rlRecording.setVisibility(View.VISIBLE);
            voiceRecorder.startRecording(voiceFileName);

            // Both callbacks are removed before they are posted again, so a repeated start never
            // leaves two timers running.
            getHandler().removeCallbacks(recordTimerRunnable);
            getHandler().removeCallbacks(volumeRunnable);
            recordSeconds = 0;
            getHandler().postDelayed(recordTimerRunnable, 1000);
            getHandler().postDelayed(volumeRunnable, 100);
        } catch (Exception e) {
            voiceRecorder.abandonAudioFocus();
            recording = false;
            getHandler().removeCallbacks(recordTimerRunnable);
            getHandler().removeCallbacks(volumeRunnable);

            llRecordGroup.setVisibility(View.GONE);
            rlRecording.setVisibility(View.GONE);
            rlRecordCancel.setVisibility(View.GONE);

            showMessageDialog(R.string.permission_hint, R.string.start_record_error);

            AppLog.error(TAG4, "开始录音错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs once microphone access is granted. If the finger was already lifted while permission
     * was pending, the attempt is reported as too short and no recording starts.
     */
    @NeedsPermission()
    void recordWithPermission(long time) {
        if (pendingMicAction == MODE_RECORD_VOICE) { // 录制语音
            if (recordFinished) {
                voiceRecorder.abandonAudioFocus();
                showToast(R.string.talk_time_is_too_short);
                return;
            }
            startVoiceRecord();
        } else if (pendingMicAction == MODE_VOICE_CALL) { // 语音通话
            callWithPermission();
        }
    }

    /**
     * Request codes: 180 and 181 answer the microphone and camera rationales, 183 download, 184
     * upload, 185 send an uncompressed picture, 2832 friend verification, 2834 voice-call
     * reminder, 2833 open the value-added service screen.
     */
    @Override
    public void onConfirmResult(int requestCode, boolean result) {
        super.onConfirmResult(requestCode, result);
        if (requestCode == 180) {
            if (permissionRequest != null) {
                if (result) {
                    permissionRequest.proceed();
                } else {
                    permissionRequest.cancel();
                }
                permissionRequest = null;
            }
        } else if (requestCode == 181) {
            if (permissionRequest != null) {
                if (result) {
                    permissionRequest.proceed();
                } else {
                    permissionRequest.cancel();
                }
                permissionRequest = null;
            }
        } else if (requestCode == 183) {
            // A declined download still opens pictures (type 3) from their local path, and
            // downloadChat is cleared.
            boolean openLocal = downloadChat.getMessageType() == 3;
            if (result) {
                downloadChatFile();
            } else {
                if (openLocal) {
                    openPicture(new File(downloadChat.getFileLocalPath()));
                }
                downloadChat = null;
            }
        } else if (requestCode == 184) {
            if (result) {
                sendFileMessage(pendingFile, pendingThumbnail, null);
            } else {
                // Clear the pending file if it is in compress dir
                SyimApp.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through SyimApp.post and deletes the declined file only if it lies
                        // inside the compression directory, so user files chosen from elsewhere
                        // are left alone.
                        if (pendingFile != null && pendingFile.exists() &&
                                pendingFile.getAbsolutePath().startsWith(
                                        ImageUtils.getCompressDir().getAbsolutePath())) {
                            pendingFile.delete();
                        }
                        pendingFile = null;
                    }
                });
            }
            // The thumbnail is cleared for both answers; pendingFile is kept after a confirmed
            // send.
            pendingThumbnail = null;
        } else if (requestCode == 185) {
            if (result) {
                // Confirming sends the original picture through sendFile with isPic true, which
                // again checks size and asks about the upload.
                if (pendingPicPath != null) {
                    sendFile(new File(pendingPicPath), null, true);
                }
            } else {
                pendingPicPath = null;
            }
        } else if (requestCode == 2832) {
            if (result) {
                try {
                    getService().sendFriendVerify(getServerJid(), friendVerifyJid);
                    showToast(R.string.friend_verify_sent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.send_failed);
                }
            }
            friendVerifyJid = null;
        } else if (requestCode == 2834) {
            if (result) {
                // The reminder needs the user's own jid from the roster; without it only an error
                // is logged.
                String ownerJid = roster != null ? roster.getOwnerJid() : null;
                if (!TextUtils.isEmpty(ownerJid)) {
                    ((ChatPresenter2) presenter).requestVoipRemind(ownerJid, getChatPort());
                } else {
                    Log.e(TAG4, "获取不到自己的用户名？");
                }
            }
        } else if (requestCode == 2833) {
            if (result) {
                openValueAddedService();
            }
        }
    }

    /**
     * Keeps the request so the answer to confirm dialog 180 can proceed with it or cancel it.
     */
    @OnShowRationale
    void showRecordRationale(PermissionRequest request) {
        permissionRequest = request;
        showConfirmDialog(180, R.string.permission_hint,
                R.string.none_microphone_permission);
    }

    /**
     * Denial and never-ask-again only show an explanation; the pending microphone action is left
     * as it was.
     */
    @OnPermissionDenied
    void onRecordPermissionDenied() {
        showMessageDialog(R.string.permission_hint, R.string.microphone_permission_denied);
    }

    @OnNeverAskAgain
    void onRecordNeverAskAgain() {
        showMessageDialog(R.string.permission_hint, R.string.not_microphone__permission_low_m);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to ChatActivityPermissions, which decides which annotated method runs
        // next.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChatActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Hides the overlay and resets its texts, stops the timers and the recorder, then hands over
     * to sendVoiceRecord, which sends or deletes according to discardRecord. Errors only stop the
     * timers and are logged.
     */
    private synchronized void stopVoiceRecord() {
        try {
            recording = false;
            llRecordGroup.setVisibility(View.GONE);
            rlRecording.setVisibility(View.GONE);
            rlRecordCancel.setVisibility(View.GONE);
            tvRecordingText.setText(R.string.up_glide_cancel);
            tvRecordCancelText.setText(R.string.loosen_cancel);

            getHandler().removeCallbacks(recordTimerRunnable);
            getHandler().removeCallbacks(volumeRunnable);
            recordSeconds = 0;

            // The recorder must be stopped before sendVoiceRecord reads the file's duration.
            voiceRecorder.stopRecording();

            sendVoiceRecord();
        } catch (Exception e) {
            getHandler().removeCallbacks(recordTimerRunnable);
            getHandler().removeCallbacks(volumeRunnable);

            AppLog.error(TAG4, "停止录音错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Truncates the amplitude to an int and picks one of eight signal images. 0 clears the icon; 1
     * to 4 each have their own image; 5–6, 7–8 and 9–11 share images; 12 and above, or a negative
     * value, use the last. For example 6.7 becomes 6 and shows signal_004.
     */
    private void updateVolumeIcon(double value) {
        AppLog.debug(TAG4, " record volume:" + value);
        switch ((int) value) {
            case 0:
                ivVolume.setImageBitmap(null);
                break;
            case 1:
                ivVolume.setImageResource(R.drawable.recording_signal_000);
                break;
            case 2:
                ivVolume.setImageResource(R.drawable.recording_signal_001);
                break;
            case 3:
                ivVolume.setImageResource(R.drawable.recording_signal_002);
                break;
            case 4:
                ivVolume.setImageResource(R.drawable.recording_signal_003);
                break;
            case 5:
            case 6:
                ivVolume.setImageResource(R.drawable.recording_signal_004);
                break;
            case 7:
            case 8:
                ivVolume.setImageResource(R.drawable.recording_signal_005);
                break;
            case 9:
            case 10:
            case 11:
                ivVolume.setImageResource(R.drawable.recording_signal_006);
                break;
            default:
                ivVolume.setImageResource(R.drawable.recording_signal_007);
                break;
        }

        // Any positive reading marks the recording as having sound, which stops the silence
        // counter for the rest of that recording.
        if (value > 0) {
            volumeDetected = true;
        }

        // After 30 silent polls (about 3 seconds) with nothing heard, the recording stops and a
        // dialog suggests checking the microphone permission.
        if (silentSeconds == 30 && !volumeDetected) {
            cancelRecord = false;
            stopVoiceRecord();
            showMessageDialog(R.string.permission_hint, R.string.microphone_none_check_permission);
            silentSeconds = 0;
        } else if (!volumeDetected) {
            silentSeconds++;
        }
    }

    /**
     * Sends the finished recording once. Discarded recordings are deleted. Duration is whole
     * seconds, so 1800 ms gives 1 and is sent, while 900 ms gives 0 and is deleted as too short.
     */
    private synchronized void sendVoiceRecord() {
        if (voiceSending) {
            return;
        }
        File f = new File(FileUtils.getDataDir(), "/voice/" + voiceFileName);
        if (discardRecord) {
            f.delete();
            return;
        }
        int duration = 0;
        try {
            // If the duration cannot be read it stays 0, so the file is treated as too short and
            // deleted.
            duration = (int) FileUtils.getVoiceDuration(f) / 1000;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (duration < 1) {
            showToast(R.string.talk_time_is_too_short);
            f.delete();
            return;
        }
        voiceSending = true;
        sendVoiceMessage(duration, f.getAbsolutePath(), (Chat) null);
    }

    private void hideMorePanel() {
        moreShown = false;
        refreshInputPanel();
    }

    /**
     * 处理emoji相关的显示
     */
    private void showEmojiPanel() {
        ibFaceIcon.setBackgroundResource(R.drawable.selector_chat_btn_keyboard);
        emojiBoard.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    private void hideEmojiPanel() {
        ibFaceIcon.setBackgroundResource(R.drawable.selector_chat_btn_face);
        emojiBoard.setVisibility(View.GONE);
    }

    /**
     * Turns inputMode, emojiShown, moreShown and hasText into visibility. Voice mode, the emoji
     * panel and the more panel each hide the soft keyboard first. With text present the send
     * button replaces the more button.
     */
    private void refreshInputPanel() {
        if (inputMode == 0) {
            ibVoiceTextChange.setBackgroundResource(R.drawable.selector_chat_btn_voice);
            etInputChatText.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
        } else {
            hideSoftInput();
            ibVoiceTextChange.setBackgroundResource(R.drawable.selector_chat_btn_keyboard);
            etInputChatText.setVisibility(View.GONE);
            btnVoice.setVisibility(View.VISIBLE);
        }

        if (emojiShown) {
            hideSoftInput();
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }

        if (moreShown) {
            hideSoftInput();
            llMore.setVisibility(View.VISIBLE);
            scrollToBottom();
        } else {
            llMore.setVisibility(View.GONE);
        }

        if (hasText) {
            ibMoreIcon.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            ibMoreIcon.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
    }

    /**
     * Applies presenter results on the handler, using the codes set by showChats (1), showChatsAt
     * (2), showChatsAndScroll (3), sendPicture and the compression listener (4 and 6) and
     * showDraft (5).
     */
    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            // The first load appends to chatList and jumps to the last message without animation;
            // an empty result changes nothing.
            case 1: {
                List<Chat> list = (List<Chat>) msg.obj;
                chatList.addAll(list);
                if (chatAdapter.getItemCount() != 0) {
                    chatAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }
            break;
            // Older messages: arg1 says whether any were found and arg2 is the position of the
            // previously first item. The list is replaced, the view jumps there, then 10 ms later
            // smooth-scrolls to the item just above it.
            case 2: {
                swipeHolder.setRefreshingState(0, false);
                boolean hasMore = msg.arg1 == 1;
                if (hasMore) {
                    List<Chat> list = (List<Chat>) msg.obj;
                    chatList.clear(); // 清空列表
                    chatList.addAll(list); // 添加新的列表
                    chatAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(msg.arg2);
                    final int scrollPos = msg.arg2 - 1;
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollToItem(scrollPos);
                        }
                    }, 10);

                } else {
                    showToast(R.string.no_more_message);
                }
            }
            break;
            case 3: {
                if (msg.arg1 == 1) {
                    showInputDisabled();
                } else {
                    showInputEnabled();
                }
                // The bottom check runs before the list is replaced, so the view follows new
                // messages only if the user was already at rest on the last item.
                boolean scrollBottom = isLastItemIdle();

                List<Chat> list = (List<Chat>) msg.obj;
                int originSize = chatList.size();
                chatList.clear(); // 清空列表
                chatList.addAll(list); // 添加新的列表
                chatAdapter.notifyDataSetChanged();
                if (scrollBottom) {
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
                int newSize = chatList.size();
                // A list that grew reports its last chat to onMessageShown, which may show the
                // new-message hint.
                if (newSize > originSize) {
                    onMessageShown(chatList.get(chatList.size() - 1)); // Last item
                }
            }
            break;
            // Path of a picture ready to send, either compressed or original; sendFile applies the
            // size, type and name checks.
            case 4: {
                sendFile(new File(msg.obj.toString()), null, true);
            }
            break;
            case 5: {
                String draftText = msg.obj != null ? msg.obj.toString() : null;
                if (!TextUtils.isEmpty(draftText)) {
                    // The draft is put back with the watcher told to ignore it, the cursor at the
                    // end and the field focused.
                    ignoreTextChange = true;
                    etInputChatText.setText(draftText);
                    etInputChatText.setSelection(draftText.length());
                    etInputChatText.requestFocus();
                }
            }
            break;
            // Compression failed for a reason other than memory; the path is kept and dialog 185
            // asks whether to send it uncompressed.
            case 6: {
                pendingPicPath = msg.obj.toString();
                showConfirmDialog(185, R.string.hint,
                        R.string.pic_compress_failed_and_send_original);
            }
            break;
            default: {
                super.dispatch(msg);
                break;
            }
        }
    }

    /**
     * A negative position is ignored. A target at or above the first visible row uses
     * smoothScrollToPosition. A visible target is scrolled by its top offset so it lands at the
     * top: with first=10 and pos=12 the child at index 2 is measured. Targets below the last
     * visible row are left alone.
     */
    private void scrollToItem(final int position) {
        int pos = position;
        if (pos < 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (pos <= firstItem) {
            recyclerView.smoothScrollToPosition(pos);
        } else if (pos <= lastItem) {
            int top = recyclerView.getChildAt(pos - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        }
    }


    private int lastVisiblePosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return linearLayoutManager.findLastVisibleItemPosition();
    }

    private int firstVisiblePosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * True when the whole list fits on screen (first and last items both visible) or when there is
     * no list at all.
     */
    private boolean isScrolledToEnd() {
        return chatList == null || (firstVisiblePosition() == 0
                && lastVisiblePosition() == chatList.size() - 1);
    }

    /**
     * True only when some rows are laid out, the last item is visible and the list is not
     * scrolling.
     */
    private boolean isLastItemIdle() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        int visibleItemsCount = linearLayoutManager.getChildCount();
        int itemCount = linearLayoutManager.getItemCount();
        int currentState = recyclerView.getScrollState();
        return visibleItemsCount > 0 && (lastVisiblePosition == itemCount - 1)
                && currentState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Key for this conversation: the session's jid-and-port when set, otherwise "jid@port" from
     * the room or roster, depending on groupMode.
     */
    @Override
    public String getChatKey() {
        if (room == null && roster == null) {
            return session.getJidAndPort();
        }
        if (groupMode) {
            return room.getJid() + "@" + room.getP5222();
        }
        return roster.getJidAndPort();
    }

    /**
     * 加载消息
     */
    public void loadMessages() {
        ((ChatPresenter2) presenter).loadChats();
    }

    @Override
    public void showChats(List<Chat> list) {
        // Presenter results are posted as handler messages rather than applied here; dispatch
        // updates chatList and the adapter.
        Message msg = getHandler().obtainMessage();
        msg.what = 1;
        msg.obj = list;
        msg.sendToTarget();
    }

    public void refreshMessages() {
        ((ChatPresenter2) presenter).refreshChats();
    }

    @Override
    public void showChatsAndScroll(List<Chat> list, boolean disabled) {
        Message msg = getHandler().obtainMessage();
        msg.what = 3;
        msg.arg1 = (disabled ? 1 : 0);
        msg.obj = list;
        msg.sendToTarget();
    }

    @Override
    public boolean isGroupChat() {
        return groupMode;
    }

    /**
     * Prefers the room or roster matching groupMode, then the session; returns null only when none
     * is set.
     */
    @Override
    public String getChatJid() {
        if (groupMode) {
            if (room != null) {
                return room.getJid();
            }
        } else {
            if (roster != null) {
                return roster.getJid();
            }
        }
        if (session != null) {
            return session.getJid();
        }
        return null;
    }


    /**
     * Checks room, roster and session in that order regardless of groupMode and returns 0 when
     * none is set.
     */
    @Override
    public int getChatPort() {
        if (room != null) {
            return room.getP5222();
        } else if (roster != null) {
            return roster.getPort();
        } else if (session != null) {
            return session.getPort();
        }
        return 0;
    }


    @Override
    public void showChatsAt(boolean hasMore, List<Chat> list, int selection) {
        Message msg = getHandler().obtainMessage();
        msg.what = 2;
        msg.arg1 = (hasMore ? 1 : 0);
        msg.arg2 = selection;
        msg.obj = list;
        msg.sendToTarget();
    }

    /**
     * 更新群或联系人的消息接收状态
     */
    public void setRemind(final boolean receive) {
        // Updates the notification setting on the room or roster chosen by groupMode; the object
        // is changed in place.
        if (groupMode) {
            room.setRemind(receive);
        } else {
            roster.setRemind(receive);
        }
    }

    public void deleteMessage(Chat chat) {
        ((ChatPresenter2) presenter).deleteChat(chat);
    }

    @Override
    public void showDraft(String draft) {
        Message msg = getHandler().obtainMessage();
        msg.what = 5;
        msg.obj = draft;
        msg.sendToTarget();
    }

    @Override
    public void showServices(ValueAddedService.FileVAS fileService, ValueAddedService.VoipVAS voipService) {
        // The service fields are stored immediately; only the view refresh is moved onto the UI
        // thread.
        fileVas = fileService;
        voipVas = voipService;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateVasVisibility();
            }
        });
    }

    @Override
    public void showRemindResult(final boolean success) {
        // The reminder result may come from any thread, so the dialog is shown via runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessageDialog(getString(R.string.hint), success ? getString(R.string.remind_succeed) :
                        getString(R.string.remind_failed));
            }
        });
    }

    public void onMessageShown(Chat chat) {
        // Direction 1 chats, an empty list, or a chat where sending is blocked never trigger the
        // hint.
        if (chat == null || chat.getDirection() == 1 ||
                inputDisabled || chatList.isEmpty()) {
            return;
        }
        // Removing before posting means a burst of messages produces one check, 500 ms after the
        // last.
        getHandler().removeCallbacks(newMessageFlagRunnable);
        getHandler().postDelayed(newMessageFlagRunnable, 500);
    }

    public String getServerJid() {
        return serverJid;
    }

    /**
     * Builds the presenter for this screen; initTitleBar returns another instance from the same
     * factory.
     */
    protected ChatPresenter2 createPresenter() {
        return new ChatPresenter2();
    }

    @Override
    protected BasePresenter initTitleBar() {
        return createPresenter();
    }


    public ChatPresenter2 getChatPresenter() {
        return (ChatPresenter2) presenter;
    }
    /**
     * Once the service is bound, its chat observer triggers refreshMessages on each update, and
     * voipEnabled is replaced by the service's value for this server.
     */
    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        getService().addChatObserver(chatObserver);

        voipEnabled = getService().isVoipEnabled(serverJid);
        updateVasVisibility();
    }

    /**
     * Removes the same observer before the binding goes away.
     */
    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        getService().removeChatObserver(chatObserver);
    }

    /*******************************************
     * 标题栏的交互
     ********************************************/
    @Override
    public String getTitleText() {
        return getString(R.string.menu_message);
    }

    /**
     * With a session the name is looked up from its jid through RoomUtil or RosterUtil; otherwise
     * the room or roster supplies it, and one of them must then be non-null.
     */
    @Override
    public String getCenterText() {
        String title;
        if (session != null) {
            if (session.isGroup()) {
                title = RoomUtil.getShowName(session.getJid());
            } else {
                title = RosterUtil.getShowNameByJid(session.getJid());
            }
        } else {
            title = groupMode ? room.getShowName() : roster.getShowName();
        }
        return title;
    }

    /**
     * Style 3 when the chat is backed by a session alone, 1 otherwise.
     */
    @Override
    public int getRightStyle() {
        if (room == null && roster == null) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getRightIconRes() {
        return groupMode ? R.drawable.icon_group_info : R.drawable.icon_roster_info;
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    /**
     * When opened from an info screen, the right button just returns there. Otherwise it opens the
     * room info (request 177) or contact info (request 179) screen, whose results onActivityResult
     * handles.
     */
    @Override
    public void onTitleRightClick() {
        if (fromInfo) {
            finish();
        } else if (groupMode) {
            Intent intent = new Intent(this, RoomInfoActivity.class);
            intent.putExtra("roomInfo", room);
            startActivityForResult(intent, 177);
        } else {
            Intent intent = new Intent(this, RosterInfoActivity.class);
            intent.putExtra("rosterInfo", roster);
            intent.putExtra("adminInfo", adminMode);
            intent.putExtra("fromChatAct", true);
            startActivityForResult(intent, 179);
        }
    }

    /**
     * Android M and later use KeyboardObserver, older versions KeyboardHeightWatcher. Both, like
     * the ImmersionBar listener, report to onKeyboardChanged, and onDestroy releases whichever was
     * made.
     */
    private void initKeyboardListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyboardObserver = new KeyboardObserver(this);
            keyboardObserver.setListener(keyboardObserverListener);
        } else {
            keyboardHeightWatcher = new KeyboardHeightWatcher();
            keyboardHeightWatcher.attachToActivity(this);
            keyboardHeightWatcher.setListener(keyboardHelperListener);
        }
    }

    /**
     * A keyboard that opens closes the emoji and more panels and scrolls to the newest message; a
     * keyboard that closes only updates keyboardShown.
     */
    private void onKeyboardChanged(boolean isShow, int keyboardHeight) {
        keyboardShown = isShow;
        if (keyboardShown) {
            emojiShown = false;
            moreShown = false;
            refreshInputPanel();
            scrollToBottom();
        }
        AppLog.debug(TAG4, "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight
                + "]");
    }

    private void hideNewMessageFlag() {
        if (newMessageFlag.getVisibility() != View.GONE) {
            newMessageFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes the more panel first, then the emoji panel, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(moreShown) {
            moreShown = false;
            refreshInputPanel();
        }else if(emojiShown) {
            emojiShown = false;
            refreshInputPanel();
        }else {
            super.onBackPressed();
        }
    }

    @OnClick({2131296431, 2131296428, 2131296429, 2131296344, 2131296823, 2131296533, 2131296540, 2131296525,
            2131296545, 2131296610, 2131296334, 2131296581})
    public void onClick(View view) {
        // Ids that match none of these cases fall through to default with no effect.
        switch (view.getId()) {
            case R.id.btnSend: { // 发送文字信息
                sendInputText();
                break;
            }
            case R.id.llFile: { // 打开文件管理器
                // The picker is opened only when file sending is allowed; if no activity can
                // handle it, a toast says so.
                if (fileSendEnabled) {
                    try {
                        startActivityForResult(new Intent(this, FileListActivity.class), 163);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.no_file_manager);
                    }
                }
                hideMorePanel();
                break;
            }
            case R.id.llPic: { // 打开图库
                startActivityForResult(new Intent(this, ImageGridActivity.class), 161);
                hideMorePanel();
                break;
            }
            case R.id.llShoot: { // 打开相机
                // The camera goes through the permission helper; takePhotoWithPermission runs
                // after access is granted.
                ChatActivityPermissions.startVideoCall(this);
                break;
            }
            case R.id.llVoiceCall: { // 语音通话
                hideMorePanel();
                // Voice calls are silently ignored in groups or when disabled.
                if (!voipEnabled || groupMode) {
                    break;
                }
                // In mode 0 without an enabled VoIP service, users on the main server are offered
                // the service screen (2833); others are offered to remind someone (2834). No call
                // is placed.
                if (serviceMode == 0 && (voipVas == null || !voipVas.isEnable())) {
                    User user = getService().getUser(serverJid);
                    if (user != null && user.isMainServer()) {
                        showConfirmDialog(2833, R.string.voip, R.string.voip_unable);
                    } else {
                        showConfirmDialog(2834, R.string.voip, R.string.voip_remind_hint);
                    }
                    return;
                }
                // Otherwise microphone access is requested, and recordWithPermission goes on to
                // callWithPermission.
                pendingMicAction = MODE_VOICE_CALL;
                ChatActivityPermissions.startAudioCall(this,
                        System.currentTimeMillis());
                break;
            }
            // Switching to voice closes both panels and the keyboard. Switching back to text opens
            // the keyboard unless it is already showing.
            case R.id.ibVoiceTextChange: { // 文字和语音模式切换
                if (inputMode == 0) {
                    inputMode = 1;
                    moreShown = false;
                    emojiShown = false;
                    refreshInputPanel();
                    hideSoftInput();
                } else {
                    inputMode = 0;
                    refreshInputPanel();
                    if (!keyboardShown) {
                        showSoftInput(etInputChatText);
                    }
                }
                break;
            }
            // Opening the emoji panel forces text mode and closes the more panel. Closing it
            // brings back the keyboard.
            case R.id.ibFaceIcon: { // 表情面板
                emojiShown = !emojiShown;
                if (emojiShown) {
                    inputMode = 0;
                    moreShown = false;
                    hideSoftInput();
                    refreshInputPanel();
                } else {
                    refreshInputPanel();
                    showSoftInput(etInputChatText);
                }
                break;
            }
            // The more panel mirrors the emoji toggle: opening forces text mode and closes the
            // emoji panel, closing shows the keyboard.
            case R.id.ibMoreIcon: { // 更多面板
                moreShown = !moreShown;
                if (moreShown) {
                    inputMode = 0;
                    emojiShown = false;
                    hideSoftInput();
                    refreshInputPanel();
                } else {
                    refreshInputPanel();
                    showSoftInput(etInputChatText);
                }
                break;
            }
            case R.id.newMessageFlag: { // 点击查看最新消息
                newMessageFlag.setVisibility(View.GONE);
                scrollToBottom();
                break;
            }
            case R.id.recyclerView: { // 点击隐藏输入法
                if (keyboardShown) {
                    hideSoftInput();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens CameraActivity for request 162 once camera access is granted, and closes the more
     * panel.
     */
    @NeedsPermission()
    void takePhotoWithPermission() {
        startActivityForResult(new Intent(this, CameraActivity.class), 162);
        hideMorePanel();
    }

    /**
     * Same rationale flow as the microphone, using confirm code 181.
     */
    @OnShowRationale
    void showShootRationale(PermissionRequest request) {
        permissionRequest = request;
        showConfirmDialog(181, R.string.permission_hint, R.string.shoot_permission_hint);
    }

    @OnPermissionDenied
    void onShootPermissionDenied() {
        showMessageDialog(R.string.permission_hint, R.string.permission_denied_hint);
    }

    @OnNeverAskAgain
    void onShootNeverAskAgain() {
        showMessageDialog(R.string.permission_hint, R.string.permission_not_ask_hint);
    }

    /**
     * Results: 161 gallery, 162 camera photo or video, 163 file picker, 177 room info, 178 @
     * member selection, 179 contact info. Each expects its own result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 161) {
            if (resultCode == 1004 && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                boolean isOrigin = data.getBooleanExtra("extra_pic_original", false);
                if (images != null && !images.isEmpty()) {
                    // Only the first selected image is sent.
                    File file = new File(images.get(0).b);
                    if (file.exists()) {
                        sendPicture(file, isOrigin);
                    } else {
                        showToast(R.string.file_not_exists);
                    }
                }
            }
        } else if (requestCode == 162) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                int type = data.getExtras().getInt("type");
                if (type == 1) { // 照片回调
                    if (data.getExtras().containsKey("error")) {//出错返回
                        showMessageDialog(getString(R.string.hint), getString(R.string.photo_failed,
                                data.getExtras().getString("error")));
                    } else {
                        String file = data.getExtras().getString("filePath");
                        if (!TextUtils.isEmpty(file)) {
                            shootFile = new File(file);
                        }
                        // A missing path in the result falls back to the shootFile restored in
                        // onCreate; the field is cleared afterwards so it is never sent twice.
                        if (shootFile != null && shootFile.exists()) {
                            sendPicture(shootFile, false);
                        }
                        shootFile = null;
                    }
                } else if (type == 2) { // 视频回调
                    // A video is sent with its first-frame thumbnail and is not flagged as a
                    // picture.
                    String file = data.getExtras().getString("filePath");
                    if (data.getExtras().containsKey("error") || TextUtils.isEmpty(file)) {//出错返回
                        showMessageDialog(getString(R.string.hint), getString(R.string.video_failed,
                                data.getExtras().getString("error")));
                    } else {
                        String thumb = data.getExtras().getString("firstFramePATH");
                        sendFile(new File(file), thumb, false);
                    }
                }
            }
        } else if (requestCode == 163) {
            if (resultCode == 2004 && data != null) {
                ArrayList<String> files = data.getStringArrayListExtra("extra_result_items");
                data.getBooleanExtra("extra_pic_original", false);
                if (files != null && !files.isEmpty()) {
                    String file = files.get(0);
                    if (!TextUtils.isEmpty(file)) {
                        File f = new File(file);
                        if (f.exists()) {
                            // Image files picked in the file list are sent as uncompressed
                            // pictures; anything else goes as a plain file.
                            if (ImageUtils.isImageFile(f)) {
                                sendPicture(f, true);
                            } else {
                                sendFile(f, null, false);
                            }
                        } else {
                            showToast(R.string.read_path_error);
                        }
                        return;
                    }
                }
                showToast(R.string.not_found_the_file);
            }
        } else if (requestCode == 177) {
            // The room info screen returns 57070 when this chat should close.
            if (resultCode == 57070) {
                finish();
            }
        } else if (requestCode == 178) {//群聊@好友消息
            // The text already ends with the '@' just typed. If "@name " is already present, that
            // '@' is removed; otherwise "name " is appended. With "hi @" and member "bob@host" the
            // field becomes "hi @bob ".
            if (resultCode == RESULT_OK) {
                Roster roster = (Roster) data.getParcelableExtra("selectionRosterInfo");
                if (roster != null && !TextUtils.isEmpty(roster.getJid())) {
                    String jid = roster.getJid().split("@")[0];
                    String content = etInputChatText.getText().toString();
                    String at = "@" + jid + " ";
                    if (content.contains(at)) {
                        content = content.substring(0, content.length() - 1);
                    } else {
                        content = content + jid + " ";
                    }
                    etInputChatText.setText(content);
                    etInputChatText.setSelection(content.length());
                }
            }
        } else if (requestCode == 179) {
            // 163 brings back an updated contact, 162 closes this chat, and 161 closes it with
            // result 212 for the screen that opened it.
            if (resultCode == 163) {
                if (data != null && data.getParcelableExtra("rosterInfo") != null) {
                    roster = (Roster) data.getParcelableExtra("rosterInfo");
                }
            } else if (resultCode == 162) {
                finish();
            } else if (resultCode == 161) {
                setResult(212);
                finish();
            }
        }
    }

    /**
     * 是否允许压缩
     */
    protected boolean isPicPossibleLittle() {
        return getResources().getBoolean(R.bool.pic_possible_little);
    }

    private void sendPicture(File file, boolean original) {
        // Pictures that are neither BMP nor marked original are compressed asynchronously into the
        // compression directory, and compressListener reports the outcome. Other pictures go
        // straight to dispatch as message what=4.
        if (!"bmp".equalsIgnoreCase(FileUtils.getExtension(file)) && !original) {
            Biscuit.a biscuit = Biscuit.a(getApplicationContext());
            biscuit.b(file.getAbsolutePath())
                    .b(SyimApp.isDebugMode())
                    .a(true)
                    .a(compressListener)
                    .a(ImageUtils.getCompressDir().getAbsolutePath() + "/")
                    .a(100L);
            // Extra compression setting applied only when the resource flag allows it and the chat
            // port is a legacy port.
            if (isPicPossibleLittle() && PortChecks.isLegacyPort(port)) {
                biscuit.a(60);
            }
            biscuit.a().a();
        } else {
            Message msg = getHandler().obtainMessage();
            msg.what = 4;
            msg.arg1 = 1;
            msg.obj = file.getAbsolutePath();
            msg.sendToTarget();
        }
    }

    /**
     * Compression callbacks. Success posts the new path as what=4. An out-of-memory failure also
     * posts what=4 so the original is sent. Other failures post what=6, which asks the user first.
     */
    private com.seek.biscuit.b compressListener = new com.seek.biscuit.b() {
        @Override
        public void a(String filePath) {
            Message msg = getHandler().obtainMessage();
            msg.what = 4;
            msg.arg1 = 1;
            msg.obj = filePath;
            msg.sendToTarget();
        }

        @Override
        public void a(com.seek.biscuit.a result) {
            Message msg = getHandler().obtainMessage();
            if (result.getMessage() != null && result.getMessage().contains("no enough memory")) {
                AppLog.error(TAG4, "压缩图片时内存不够用，发送不再压缩，直接发送原图......");
                msg.what = 4;
                msg.arg1 = 1;
            } else {
                msg.what = 6;
                msg.arg1 = 0;
            }
            msg.obj = result.a;
            msg.sendToTarget();
        }
    };

    private void sendFile(File file, String thumbnailPath, boolean isPic) {
        // Size limit in bytes: getMaxFileSize megabytes times 1024²; a 31 MB file is rejected when
        // the limit is 30.
        if ((file.length() > getMaxFileSize() * Math.pow(1024, 2))) {
            showMessageDialog(getString(com.galrivex.phsm.R.string.app_name),
                    getString(R.string.offline_file_limiting, getMaxFileSize()));
            return;
        }
        if (!FileUtils.isSupportedFile(file)) {
            showMessageDialog(com.galrivex.phsm.R.string.app_name, R.string.not_support_file_type);
            return;
        }
        // File names containing a comma are rejected before upload.
        if (file.getName().contains(",")) {
            showMessageDialog(com.galrivex.phsm.R.string.app_name, R.string.not_support_file_name);
            return;
        }
        pendingFile = file;
        pendingThumbnail = thumbnailPath;
        int fileType = isPic ? R.string.picture : R.string.file;
        // Policy 1 sends at once; any other policy first shows confirm dialog 184 with the
        // formatted size.
        int policy = AutoDownloadSettings.getPolicy();
        if (policy != 1) {
            String size = FileUtils.formatSize(pendingFile.length());
            showConfirmDialog(184, getString(R.string.hint),
                    getString(R.string.upload_file_size_tip, getString(fileType), size));
        } else {
            sendFileMessage(pendingFile, thumbnailPath, null);
        }
    }

    /**
     * Target jid comes from the session first, then from room or roster. A resend reuses the
     * stored content; a new file builds it from name, extension and length. No service means a
     * toast and finish.
     */
    private void sendFileMessage(File file, String thumbnailPath, Chat resendChat) {
        String toJid;
        if (session != null) {
            toJid = session.getJid();
        } else if (groupMode) {
            toJid = room.getJid();
        } else {
            toJid = roster.getJid();
        }
        if (checkServiceBound()) {
            OfflineFileMessageContent content = null;
            if (resendChat != null) {
                content = OfflineFileMessageContent.parseByString(resendChat.getContent());
            } else {
                String name = file.getName();
                // The extension is whatever follows the last dot: "a.tar.gz" gives "gz", and a
                // name with no dot gives the whole name because lastIndexOf returns -1.
                String extension = name.substring(name.lastIndexOf(".") + 1);
                content = new OfflineFileMessageContent(file.getName(), extension, file.length());
            }
            SmackBridge service = getService();
            if (service != null) {
                service.sendOfflineFile(serverJid, toJid, content, thumbnailPath, file.getAbsolutePath(),
                        groupMode, resendChat);
                // Only new sends scroll to the bottom, about a second later in total (500 ms here
                // plus 500 ms in scrollToBottomDelayed).
                if (resendChat == null) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottomDelayed();
                        }
                    }, 500);
                }
            } else {
                showToast(R.string.service_error);
                finish();
            }
        }
    }

    /**
     * 发起语音通话
     */
    @NeedsPermission()
    void callWithPermission() {
        // Places a one-to-one voice call after microphone access is granted. Without a roster the
        // target comes from the session. Each check ends with a toast or dialog: friendship,
        // recording state 2, VoIP online, and call states 4, 5, 3 and 6.
        int port;
        String jid;
        String selfJid;
        String serviceUrl;
        if (roster == null) {
            jid = session.getJid();
            selfJid = session.getOwnerJid();
            port = session.getPort();
            serviceUrl = session.getServerUrl();
        } else {
            jid = roster.getJid();
            selfJid = roster.getOwnerJid();
            port = roster.getPort();
            // The service URL is the part of the roster's server id before '@'.
            serviceUrl = roster.getServerId().split("@")[0];
        }

        if (!getService().isFriend(getServerJid(), jid)) {
            showToast(R.string.not_friend_cannot_call);
            return;
        }

        // Only record state 2 allows a call; state 0 and the other states get different messages,
        // and the message also depends on the Android version.
        int recordState = RecordStateUtil.getRecordState();
        if (recordState != 2) {
            if (recordState == 0) {
                showToast(R.string.not_recording_permission);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showToast(R.string.recording_permission_prohibited_or_used);
            } else {
                showToast(R.string.recording_used);
            }
            return;
        }

        if (!VoipCallManager.getInstance().isOnline()) {
            showMessageDialog(getString(R.string.voip_port_used),
                    getString(R.string.voip_port_used_hint, getString(com.galrivex.phsm.R.string.app_name)));
            return;
        }

        int callState = VoipCallManager.getInstance().getCallState();
        if (callState == 4) {
            showToast(R.string.called_not_again);
            return;
        }
        if (callState == 5) {
            showToast(R.string.called_not_call);
            return;
        }
        // Any call state other than 3, 4, 5 or 6 starts VoiceCallActivity as an outgoing call
        // (callType 1); 3 and 6 fall through to the busy toast.
        if (callState != 3 && callState != 6) {
            VoipMessageContent voipMessageContent = new VoipMessageContent(serviceUrl, port, jid, selfJid);
            Intent intent = new Intent(this, VoiceCallActivity.class);
            intent.putExtra("callType", 1);
            intent.putExtra("voipMessageContent", voipMessageContent);
            startActivity(intent);
            return;
        }
        showToast(R.string.calling_not_call);
    }

    // ============================== 消息发送相关 ================================================

    private void sendVoiceMessage(int voiceTime, String fileName, Chat resendChat) {
        // The new message is sent through the service, and the list scrolls to the bottom even for
        // a resend, unlike text and file sends.
        String toJid;
        if (session != null) {
            toJid = session.getJid();
        } else if (groupMode) {
            toJid = room.getJid();
        } else {
            toJid = roster.getJid();
        }
        if (checkServiceBound()) {
            getService().sendVoiceMessage(serverJid, toJid, voiceTime, fileName, groupMode, resendChat);
            scrollToBottomDelayed();
        }
    }

    private void sendInputText() {
        String text = etInputChatText.getText().toString();
        // Whitespace-only input clears the field and is refused; other text is sent with its
        // surrounding whitespace.
        if (TextUtils.isEmpty(text.trim())) {
            etInputChatText.setText(null);
            etInputChatText.requestFocus();
            showToast(R.string.chat_not_empty);
            return;
        }
        sendText(text, (Chat) null);
    }

    // 解析调试命令：autoSend [次数] [间隔毫秒]
    private void parseAutoSend(String command) {
        // Parses "autoSend [count] [interval]". "autoSend 10 200" gives limit 10 and an interval
        // raised to the 500 ms minimum; plain "autoSend" gives no limit and 1000 ms. Non-numeric
        // arguments throw, and sendText catches that.
        autoSendParts = command.split("\\ ");
        autoSendLimit = 0;
        autoSendCount = 0;
        autoSendInterval = 1000;
        if (autoSendParts.length > 1) {
            autoSendLimit = Integer.valueOf(autoSendParts[1]);
        }
        if (autoSendParts.length > 2) {
            autoSendInterval = Integer.valueOf(autoSendParts[2]);
            if (autoSendInterval < 500) {
                autoSendInterval = 500;
            }
        }
    }

    /**
     * Each progress message is a formatted time plus the current count, sent to the room or roster
     * jid; it needs one of them.
     */
    private void sendAutoSendProgress() {
        String text = TimeUtil.formatTime(0) + "->" + autoSendCount;
        String localJid = groupMode ? room.getJid() : roster.getJid();
        getService().sendTextMessage(serverJid, localJid, text, groupMode, null);
    }

    /**
     * Text sends need a bound service or the screen closes. In debug mode "autoSend ..." starts
     * the repeating sender and leaves "stopSend" in the field, and sending "stopSend" ends it.
     */
    private void sendText(String text, Chat resendChat) {
        String toJid;
        if (session != null) {
            toJid = session.getJid();
        } else if (groupMode) {
            toJid = room.getJid();
        } else {
            toJid = roster.getJid();
        }
        if (checkServiceBound()) {
            if (SyimApp.isDebugMode() && text.startsWith("autoSend")) {
                try {
                    parseAutoSend(text);
                    etInputChatText.setText("stopSend");
                    etInputChatText.setSelection("stopSend".length());
                    getHandler().post(autoSendRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("命令格式错误");
                }
            } else if (SyimApp.isDebugMode() && text.equals("stopSend")) {
                getHandler().removeCallbacks(autoSendRunnable);
                etInputChatText.setText("");
                etInputChatText.requestFocus();
                autoSendParts = null;
            } else {
                getService().sendTextMessage(serverJid, toJid, text, groupMode, resendChat);
                etInputChatText.setText("");
                etInputChatText.requestFocus();
            }
            // Resends do not scroll, so the user stays at the message being resent.
            if (resendChat == null) {
                scrollToBottomDelayed();
            }
        } else {
            showToast(R.string.bind_service_failed);
            finish();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int childCount = recyclerView.getLayoutManager().getChildCount();
            // The last laid-out child is the last visible row; with no children there is nothing
            // to measure.
            View lastVisibleItem = lm.getChildAt(childCount - 1);
            if (lastVisibleItem == null) {
                return;
            }
            int lastChildBottom = lastVisibleItem.getBottom();
            // 减去paddingBottom，实际的RecyclerView底部
            int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
            int position = recyclerView.getLayoutManager().getPosition(lastVisibleItem);
            // At bottom means either the list fits on screen, or the final item's bottom lines up
            // with the padded bottom edge.
            atBottom = (isScrolledToEnd() || (lastChildBottom == recyclerBottom && position ==
                    recyclerView.getLayoutManager().getItemCount() - 1));
            if (atBottom) {
                hideNewMessageFlag();
            } else { // 如果向上滑动，需记录滑动的位置
                // When not at the bottom, scrollOffset records how much of the last visible row
                // lies past the view's bottom edge.
                int recyclerViewBottom = recyclerView.getBottom();
                // 最后一个可视的item的top值
                int lastTop = lastVisibleItem.getTop();
                int difference = recyclerViewBottom - lastTop;
                scrollOffset = lastVisibleItem.getHeight() - difference;
            }
        }
    };

    /**
     * Both helpers post scrollRunnable: immediately, or after 500 ms so a just-sent message has
     * time to reach the list.
     */
    private void scrollToBottom() {
        scrollToLastItem(0);
    }

    private void scrollToBottomDelayed() {
        scrollToLastItem(500);
    }

    /**
     * Sends one progress message per run and reschedules until the limit is reached; limit 0 runs
     * until "stopSend" or onDestroy removes the callback.
     */
    private Runnable autoSendRunnable = new Runnable() {
        @Override
        public void run() {
            autoSendCount++;
            sendAutoSendProgress();
            if (autoSendLimit != 0 && autoSendCount >= autoSendLimit) {
                etInputChatText.setText("");
                etInputChatText.requestFocus();
                autoSendParts = null;
            } else {
                getHandler().postDelayed(autoSendRunnable, autoSendInterval);
            }
        }
    };

    /**
     * These three listeners adapt the different keyboard sources to the single onKeyboardChanged
     * method.
     */
    private OnKeyboardListener keyboardListener = new OnKeyboardListener() {

        @Override
        public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
            onKeyboardChanged(isPopup, keyboardHeight);
        }
    };

    private KeyboardObserver.KeyboardVisibilityListener keyboardObserverListener = new KeyboardObserver.KeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean isKeyboardVisible, int keyboardHeight) {
            onKeyboardChanged(isKeyboardVisible, keyboardHeight);
        }
    };

    private KeyboardHeightWatcher.OnKeyboardChangeListener keyboardHelperListener = new KeyboardHeightWatcher.OnKeyboardChangeListener() {
        @Override
        public void onKeyboardChanged(boolean isVisible, int keyboardHeight) {
            ChatActivity.this.onKeyboardChanged(isVisible, keyboardHeight);
        }
    };

    /**
     * 平滑滚动到最后一条消息
     *
     * @param time 如果time为0立即执行，否则延迟time毫秒
     */
    private void scrollToLastItem(int time) {
        // The scroll is always posted, even with no delay, so it runs after the pending layout
        // pass.
        if (time == 0) {
            getHandler().post(scrollRunnable);
        } else {
            getHandler().postDelayed(scrollRunnable, time);
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty adapter scrolls to position 0 instead of -1.
            int chatCount = chatAdapter.getItemCount() - 1;
            if (chatCount < 0) {
                chatCount = 0;
            }
            recyclerView.smoothScrollToPosition(chatCount);
        }
    };

    // 不在底部时显示新消息提示
    private Runnable newMessageFlagRunnable = new Runnable() {

        @Override
        public void run() {
            // The hint appears only if the user is away from the bottom, not resting on the last
            // item, and the list does not fit entirely on screen.
            if (!atBottom && !isLastItemIdle()) {
                if (isScrolledToEnd()) {
                    return;
                }
                newMessageFlag.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows the bind-failed toast whenever it returns false.
     */
    private boolean checkServiceBound() {
        if (isServiceBound()) {
            return true;
        }
        showToast(R.string.bind_service_failed);
        return false;
    }

    /**
     * Policy 1 downloads at once; otherwise dialog 183 shows the file size, and onConfirmResult
     * continues.
     */
    public void downloadFile(Chat chat) {
        downloadChat = chat;
        int policy = AutoDownloadSettings.getPolicy();
        if (policy != 1) {
            String chatSize = FileUtils.formatSize(chat.getOfflineFileMessageContent().getSize());
            showConfirmDialog(183, getString(R.string.hint),
                    getString(R.string.download_file_size_tip, getString(R.string.file), chatSize));
        } else {
            downloadChatFile();
        }
    }

    private void downloadChatFile() {
        // The download needs both a service and a URL from it; either missing gives the
        // connection-failed toast.
        String id = downloadChat.getOfflineFileMessageContent().getId();
        if (getService() != null) {
            String url = getService().getDownloadUrl(getServerJid(), id, false, false, downloadChat);
            if (url != null) {
                DownloadManager.getInstance().getDownloader().startDownload(url, downloadChat,
                        getService().getSslProvider(serverJid));
                return;
            }
        }
        showToast(R.string.connect_server_fail);
    }

    public void atUser(String username) {
        String s = etInputChatText.getText().toString();
        String jid = "@" + username + " ";
        if (!s.contains(jid)) {
            insertEmoji(jid);
        }
    }

    /**
     * The jid is kept until dialog 2832 is answered, then cleared.
     */
    public void showFriendVerify(String jid) {
        friendVerifyJid = jid;
        showConfirmDialog(2832, R.string.hint, R.string.send_friend_verify_confirm);
    }

    public void openValueAddedService() {
        startActivity(new Intent(this, ValueAddedServiceActivity.class));
    }

    /**
     * Resends by message type: 0 text, 1 voice, 3, 4 and 8 files, each needing its local file to
     * still exist. Nothing is resent while sending is blocked.
     */
    public void resendChat(Chat chat) {
        if (inputDisabled)
            return;
        if (chat.getMessageType() == 0) {
            sendText(chat.getContent(), chat);
        } else if (chat.getMessageType() == 1) {
            if (chat.getFileLocalPath() != null && new File(chat.getFileLocalPath()).exists()) {
                sendVoiceMessage(chat.getVoiceTime(), chat.getFileLocalPath(), chat);
            } else {
                showToast(R.string.src_file_deleted);
            }
        } else if (chat.getMessageType() == 3 || chat.getMessageType() == 8 || chat.getMessageType() == 4) {
            if (chat.getFileLocalPath() != null && new File(chat.getFileLocalPath()).exists()) {
                sendFileMessage(new File(chat.getFileLocalPath()), chat.getThumbnailPath(), chat);
            } else {
                showToast(R.string.src_file_deleted);
            }
        } else if (chat.getMessageType() == 2) {
            // Type 2 is only logged as not resendable.
            AppLog.error(TAG4, "不支持语音消息重发");
        }
    }

    /**
     * The chat travels in the sheet's extras so actionListener can read it back; the sheet is 60%
     * of the width.
     */
    public void showMessageMenu(List<Integer> ids, Chat chat) {
        ActionSheetBuilder builder = new ActionSheetBuilder(this);
        builder.setActionIds(ids);
        builder.setListener(actionListener);

        Bundle bundle = new Bundle();
        bundle.putParcelable("actionChat", chat);
        builder.setExtras(bundle);
        builder.setRequestCode(1122);
        builder.setWidthRatio(0.6f);
        builder.create().show();
    }

    private ActionListener actionListener = new ActionListener() {

        @Override
        public void onAction(int actionId, int requestCode, Bundle extras) {
            // Action ids: 1 forward, 2 copy, 3 delete, 4 revoke; other ids do nothing.
            Chat chat = (Chat) extras.getParcelable("actionChat");
            if (actionId == 1) { // 转发
                forwardChat(chat);
            } else if (actionId == 2) { // 复制
                copyChat(chat);
            } else if (actionId == 3) { // 删除
                deleteChat(chat);
            } else if (actionId == 4) { // 撤回
                revokeChat(chat);
            }
        }
    };

    private void forwardChat(Chat chat) {
        Intent intent = new Intent(this, ForwardSelectionServerActivity.class);
        intent.putExtra("fromSyim", true);
        intent.putExtra("forwardChat", chat);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void copyChat(Chat chat) {
        // Below API 11 the older android.text clipboard is used; both copy the chat's content as
        // plain text.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(chat.getContent());
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context
                    .CLIPBOARD_SERVICE);
            cmb.setText(chat.getContent());
        }
        showToast(R.string.coped);
    }

    private void deleteChat(Chat chat) {
        deleteMessage(chat);
    }

    private void revokeChat(Chat chat) {
        // The presenter is told only when the service reports that the revoke succeeded.
        if (checkServiceBound() && getService().revokeMessage(serverJid,
                chat.getJid(), chat.getPackageID(), chat.isGroup())) {
            ((ChatPresenter2) presenter).onChatRevoked(chat);
        }
    }

    public void openPicturePreview(Chat chat) {
        Intent intent = new Intent(this, PicturePreviewActivity.class);
        intent.putExtra("jid", jid);
        intent.putExtra("port", port);
        intent.putExtra("chat", chat);
        startActivity(intent);
    }

    public void openTextView(String s) {
        Intent intent = new Intent(this, ViewTextActivity.class);
        intent.putExtra("content", s);
        startActivity(intent);
    }

    public void openPicture(File file) {
        if (!file.exists()) {
            AppLog.error(TAG4, "图片文件不存在，不能打开");
            return;
        }
        // Opens the file in an external image viewer through a file URI; a toast says so if no app
        // can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.none_read_picture_apps);
        }
    }

    public void openVideoPreview(Chat chat) {
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("video_chat", chat);
        startActivity(intent);
    }

    public void openMusicFile(Chat chat, File file) {
        if (!file.exists()) {
            AppLog.error(TAG4, "文件不存在，不能打开");
            return;
        }

        try {
            // Type 3 chats first try a music player. Other types, or a failed launch, fall back to
            // a generic view with the MIME type worked out from the file.
            if (chat.getMessageType() == 3) {
                Intent i = new Intent("android.intent.action.MUSIC_PLAYER");
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setData(Uri.fromFile(file));
                startActivity(i);
            } else {
                throw new IllegalArgumentException("其他格式的文件");
            }

        } catch (Exception e) {
            String mineType = OfflineFileMessageContent.getMIMEType(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(file), mineType);
            try {
                startActivity(intent);
            } catch (Exception e1) {
                e.printStackTrace();
                showToast(R.string.none_read_file_apps);
            }
        }
    }

    /**
     * Any chat update from the service reloads the list through the presenter.
     */
    private Observer chatObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            refreshMessages();
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The proximity wake lock is released when playback stops or finishes.
     */
    private AudioPlayer.PlayerCallback proximityListener = new AudioPlayer.PlayerCallback() {

        @Override
        public void onStopped() {
            proximityHelper.releaseWakeLock();
        }

        @Override
        public void onCompleted() {
            proximityHelper.releaseWakeLock();
        }

        @Override
        public void onPrepared() {
        }
    };
    /**
     * Created in the constructor and registered as a lifecycle listener there.
     */
    private ScreenWakeLock proximityHelper;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Near (reading 0.0) during playback takes the wake lock and routes audio to the earpiece.
        // Far during playback releases it and uses the speaker. With a headset the lock is always
        // released and the routing is left alone.
        float[] its = event.values;
        AppLog.debug(TAG4, "its array:" + its + "sensor type :" + event.sensor.getType() + " proximity type:" + Sensor.TYPE_PROXIMITY);
        if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            AppLog.debug(TAG4, "its[0]:" + its[0]);
            if (AudioPlayer.getInstance().isHeadsetOutput()) { // 耳机模式下不会响应距离临近
                proximityHelper.releaseWakeLock();
                return;
            }
            if(its[0]==0.0){
                AppLog.debug(TAG4,"贴近手机");
                if(AudioPlayer.getInstance().isPlaying()){
                    proximityHelper.acquireWakeLock();
                    AudioPlayer.getInstance().useReceiver();
                }
            }else{
                AppLog.debug(TAG4,"远离手机");
                if(AudioPlayer.getInstance().isPlaying()){
                    proximityHelper.releaseWakeLock();
                    AudioPlayer.getInstance().useSpeaker();
                }
            }
        }
    }

    /**
     * Accuracy changes are only logged.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        AppLog.debug(TAG4, "onAccuracyChanged:sensor=" + sensor + ",accuracy=" + accuracy);
    }

    /* ----------------------------- Activity Interfaces ------------------------------- */
    @Override
    protected boolean isHandlerEnabled() {
        // The handler, the title bar and the service binding are all switched on for this screen,
        // and the layout is activity_chat.
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_chat;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public boolean isBindService() {
        return true;
    }
}
