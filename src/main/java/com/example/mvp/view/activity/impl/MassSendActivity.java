/*
 * Lets the user write one text or voice message and send it to every roster passed in the intent,
 * then close through the title bar with RESULT_OK or RESULT_CANCELED. Input switches between a
 * text field, an emoji board and a hold-to-talk button. The click, touch and keyboard listeners
 * share inputMode, emojiShown and keyboardShown, and updateInputViews applies them to the views.
 * Holding btnVoice starts AudioRecorder and two handler tasks, a one-second timer and a 100 ms
 * volume poll, which stopRecording cancels. On release, sendRecording sends the file or deletes it
 * according to sendVoice. Sends go to RosterListPresenter behind a loading dialog, and refresh
 * posts message 1 so that dispatch closes the dialog and clears the field.
 */
package com.example.mvp.view.activity.impl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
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

import com.example.bean.Roster;
import com.example.keyboard.KeyboardObserver;
import com.example.log.AppLog;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.RosterListPresenter;
import com.example.mvp.view.activity.contract.SubscriptionView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.AudioRecorder;
import com.example.util.FileUtils;
import com.example.util.TimeUtil;
import com.example.util.VibratorHelper;
import com.example.view.EditText.MaxLengthEditText;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MassSendActivity extends BaseMvpActivity implements SubscriptionView {

    private static final String TAG8 = "MassSendActivity";

    @BindView(R.id.tvCountHint)
    TextView tvCountHint;
    @BindView(R.id.tvRosters)
    TextView tvRosters;


    @BindView(R.id.ibVoiceTextChange)
    ImageView ibVoiceTextChange;
    @BindView(R.id.etInputChatText)
    MaxLengthEditText etInputChatText;
    @BindView(R.id.ibFaceIcon)
    ImageView ibFaceIcon;
    @BindView(R.id.ibMoreIcon)
    ImageView ibMoreIcon;
    @BindView(R.id.btnVoice)
    Button btnVoice;
    @BindView(R.id.btnSend)
    Button btnSend;
    @BindView(R.id.llDisplayContent)
    LinearLayout llDisplayContent;
    @BindView(R.id.llInputBar)
    LinearLayout llInputBar;
    @BindView(R.id.llMore)
    LinearLayout llMore;
    @BindView(R.id.emojiBoard)
    EmojiKeyboard emojiBoard;

    @BindView(R.id.iv_recording)
    ImageView ivRecording;

    @BindView(R.id.ivVolume)
    ImageView ivVolume;
    @BindView(R.id.rlRecording)
    RelativeLayout rlRecording;

    @BindView(R.id.rcd_cancel)
    ImageView rcdCancel;
    @BindView(R.id.rlRecordCancel)
    RelativeLayout rlRecordCancel;
    @BindView(R.id.llRecordGroup)
    LinearLayout llRecordGroup;
    @BindView(R.id.tvRecordingText)
    TextView tvRecordingText;

    /**
     * Recipients read from the intent in onCreate; their count and names fill the header, and the
     * same list is passed to every send.
     */
    private ArrayList<Roster> rosters;
    /**
     * 0 shows the text field and 1 shows the hold-to-talk button; updateInputViews applies the
     * value.
     */
    private int inputMode = 0;
    /**
     * keyboardShown is set only by keyboardVisibilityListener; emojiShown is cleared by either
     * keyboard listener whenever the soft keyboard appears, so the board is hidden when the
     * keyboard opens.
     */
    private boolean keyboardShown, emojiShown;
    private AudioRecorder recorder;

    /**
     * Seconds elapsed in the current recording, advanced by timerTask and reset to 0 by
     * stopRecording.
     */
    private int recordSeconds;
    /**
     * Volume polls, 100 ms apart, seen before any nonzero amplitude; after 30 of them without
     * sound the recording is aborted.
     */
    private int silentTicks = 0;
    private boolean soundDetected;
    /**
     * Millisecond timestamp used as the file name under the voice folder; sendRecording rebuilds
     * the same path from it.
     */
    private String voiceFileName;
    /**
     * Decides what happens at release: true sends the file and false makes sendRecording delete
     * it. It is set true on press, toggled by sliding, and forced false by cancel or by silence.
     */
    private boolean sendVoice;
    /**
     * Original text of tvRecordingText, kept so that startRecording can restore it after the
     * countdown has replaced it.
     */
    private CharSequence recordingHint;

    /**
     * Keyboard callback from ImmersionBar. Like keyboardVisibilityListener it hides the emoji
     * board when the keyboard opens, but it leaves keyboardShown untouched.
     */
    private OnKeyboardListener barKeyboardListener = new OnKeyboardListener() {
        @Override
        public void onKeyboardChange(boolean keyboardVisible, int keyboardHeight) {
            if (keyboardVisible) {
                emojiShown = false;
                updateInputViews();
            }
        }
    };

    @Override
    protected boolean isServiceBound() {
        return true;
    }

    @Override
    protected void setupImmersionBar(ImmersionBar bar) {
        bar.setOnKeyboardListener(barKeyboardListener);
        super.setupImmersionBar(bar);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound view fields are used right after this call, so the base onCreate must already
        // have bound them.
        super.onCreate(savedInstanceState);
        btnSend.setEnabled(false);
        btnSend.setTextColor(Color.parseColor("#919191"));
        // Assumes the extras hold a parcelable list under rostersKey; a missing bundle or list
        // ends in a NullPointerException here or at rosters.size().
        rosters = getIntent().getExtras().getParcelableArrayList("rostersKey");

        tvCountHint.setText(getString(R.string.will_send_message_some_friends, "" + rosters.size()));
        // Joins the show names with commas and no spaces; for example, two rosters shown as A and
        // B give A,B.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < rosters.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(rosters.get(i).getShowName());
        }
        tvRosters.setText(stringBuilder.toString());
        initListeners();

        recorder = new AudioRecorder();
        recordingHint = tvRecordingText.getText();
    }






    /**
     * tvCountHint and tvRosters are already filled when this runs. llDisplayContent and btnVoice
     * share touchListener, which switches on the view ID.
     */
    private void initListeners() {
        new KeyboardObserver(this).setKeyboardVisibilityListener(keyboardVisibilityListener);
        llDisplayContent.setOnTouchListener(touchListener);
        btnVoice.setOnTouchListener(touchListener);
        emojiBoard.setEventListener(emojiListener);
        etInputChatText.addTextChangedListener(textWatcher);
        etInputChatText.setExplodedListener(exceedListener);
        llMore.setVisibility(View.GONE);
    }

    /**
     * Called on ACTION_DOWN of btnVoice. Any failure undoes the UI through stopRecording, shows a
     * toast and returns false.
     */
    private synchronized boolean startRecording() {
        try {

            // Clears any earlier session first, so its pending timer and volume callbacks are
            // removed and do not run alongside the new ones.
            stopRecording();

            silentTicks = 0;
            soundDetected = false;

            // The current time in milliseconds gives each recording its own name, and an existing
            // file with that name is deleted first.
            voiceFileName = "" + String.valueOf(TimeUtil.now().getTime());
            File file = new File(FileUtils.getDataDir(), "/voice/" + voiceFileName);
            if (file.exists()) {
                file.delete();
            }
            llRecordGroup.setVisibility(View.VISIBLE);
            rlRecording.setVisibility(View.VISIBLE);
            tvRecordingText.setText(recordingHint);
            recorder.startRecording(voiceFileName);
            // The first timer tick comes after one second and the first volume poll after 100 ms;
            // each task then reposts itself.
            getHandler().postDelayed(timerTask, 1000);
            getHandler().postDelayed(volumeTask, 100);
            return true;
        } catch (Exception e) {
            stopRecording();
            showToast(R.string.start_record_error);
            AppLog.error(TAG8, "开始录音错误:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hides all recording overlays, resets the second counter and cancels both tasks. Calling it
     * when idle only resets the views, because the recorder is stopped only if isRecording reports
     * true.
     */
    private synchronized void stopRecording() {
        try {
            recordSeconds = 0;
            llRecordGroup.setVisibility(View.GONE);
            rlRecording.setVisibility(View.GONE);
            rlRecordCancel.setVisibility(View.GONE);
            getHandler().removeCallbacks(timerTask);
            getHandler().removeCallbacks(volumeTask);
            if (recorder.isRecording()) {
                recorder.stopRecording();
            }

        } catch (Exception e) {
            showToast(R.string.stop_record_error);
            AppLog.error(TAG8, "停止录音错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // Stops at 55 seconds and shows the remaining time during the last 10 seconds.
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Tick n runs about n seconds after the start. At tick 55 recording stops but nothing
            // is sent yet; the file is sent or deleted only when the finger lifts and ACTION_UP
            // calls sendRecording.
            recordSeconds++;
            if (recordSeconds == 55) {
                stopRecording();
                return;
            }

            // From tick 45 the hint shows 55 minus the count, so 10 at tick 45 and 1 at tick 54;
            // only tick 45 vibrates.
            if (recordSeconds >= 45) {
                if (recordSeconds == 45) {
                    VibratorHelper.getInstance().vibrateTick();
                }
                tvRecordingText.setText(getString(R.string.time_remaining, 55 - recordSeconds));
            }

            // Reposting from inside run keeps the timer going until stopRecording removes the
            // callback.
            getHandler().postDelayed(timerTask, 1000);

        }
    };
    private Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            // Polls the recorder every 100 ms and passes the level to updateVolumeIcon, which also
            // runs the silence check.
            double amplitude = recorder.getAmplitude();
            updateVolumeIcon(amplitude);
            getHandler().postDelayed(this, 100);
        }
    };

    /**
     * Truncates the amplitude to an int and picks one of eight signal images: 0; 1-2; 3-4; 5-6; 7;
     * 8-9; 10-11; and anything else, including 12 and above or negative values. For example, 4.7
     * becomes 4 and picks recording_signal_002.
     */
    private void updateVolumeIcon(double amplitude) {

        switch ((int) amplitude) {
            case 0:
                ivVolume.setImageResource(R.drawable.recording_signal_000);
                break;
            case 1:
            case 2:
                ivVolume.setImageResource(R.drawable.recording_signal_001);
                break;
            case 3:
            case 4:
                ivVolume.setImageResource(R.drawable.recording_signal_002);
                break;
            case 5:
            case 6:
                ivVolume.setImageResource(R.drawable.recording_signal_003);
                break;
            case 7:
                ivVolume.setImageResource(R.drawable.recording_signal_004);
                break;
            case 8:
            case 9:
                ivVolume.setImageResource(R.drawable.recording_signal_005);
                break;
            case 10:
            case 11:
                ivVolume.setImageResource(R.drawable.recording_signal_006);
                break;
            default:
                ivVolume.setImageResource(R.drawable.recording_signal_007);
                break;
        }

        // Any positive amplitude marks sound for the rest of this recording, and the silence count
        // stops growing.
        if (amplitude > 0) {
            soundDetected = true;
        }
        // no sound detected,stop recording.
        if (silentTicks == 30 && !soundDetected) {
            // This is reached on the 31st silent poll, about 3.1 seconds in, because silentTicks
            // is compared before it is incremented. Clearing sendVoice makes the later release
            // delete the file instead of sending it.
            sendVoice = false;
            stopRecording();
            showToast(R.string.microphone_none_check_permission);
            silentTicks = 0;
        } else if (!soundDetected) {
            silentTicks++;
        }

    }

    /**
     * Runs after stopRecording on release or cancel. It deletes the file when sendVoice is false;
     * otherwise it passes the file to sendVoice only if the file lasts at least one second.
     */
    private void sendRecording() {
        File file = new File(FileUtils.getDataDir(), "/voice/" + voiceFileName);

        if (!sendVoice) {
            file.delete();
            return;
        }

        int duration = 0;

        try {
            // The cast applies before the division, so this divides milliseconds as integers: 1999
            // ms gives 1 and 900 ms gives 0. An IOException leaves duration at 0, so that file is
            // also rejected as too short.
            duration = (int) FileUtils.getVoiceDuration(file) / 1000;

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (duration < 1) {
            showToast(R.string.talk_time_is_too_short);
            file.delete();
            return;
        }

        sendVoice(rosters, duration, file.getAbsolutePath());

    }

    //监听手机本身的 返回键
    @Override
    public void onBackPressed() {
        // The dialog key is the same value used by showLoadingDialog and dispatch. The screen
        // closes with RESULT_CANCELED only when this returns 0; otherwise nothing else happens.
        int handleType = dismissLoadingDialog(237);
        if (handleType == 0) {    //处理返回键
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * btnVoice is listed but does nothing here, because press, slide and release are handled in
     * touchListener.
     */
    @OnClick({R.id.ibVoiceTextChange, R.id.ibFaceIcon, R.id.btnVoice, R.id.btnSend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibVoiceTextChange:
                // Switching to voice mode also closes the emoji board and the keyboard; switching
                // back to text opens the keyboard unless it is already up.
                if (inputMode == 0) {
                    inputMode = 1;
                    emojiShown = false;
                    updateInputViews();
                    hideSoftInput();
                } else {
                    inputMode = 0;
                    updateInputViews();
                    if (!keyboardShown) {
                        showSoftInput(etInputChatText);
                    }
                }
                break;

            case R.id.ibFaceIcon:
                // Opening the emoji board forces text mode so that the field receiving emoji is
                // visible; closing it brings the soft keyboard back.
                emojiShown = !emojiShown;
                if (emojiShown) {
                    inputMode = 0;
                    updateInputViews();
                    hideSoftInput();
                } else {
                    updateInputViews();
                    showSoftInput(etInputChatText);
                }
                break;

            case R.id.btnVoice:
                break;

            case R.id.btnSend:
                // textWatcher enables btnSend only while the field is non-empty, so content
                // normally has text here; the field is emptied later by dispatch, not here.
                String content = etInputChatText.getText().toString();
                sendText(rosters, content);
                break;
        }
    }

    /**
     * Applies inputMode first and emojiShown second. The emoji block runs last, so its
     * hideSoftInput overrides any keyboard that text mode has just requested.
     */
    private void updateInputViews() {
        if (inputMode == 0) {
            ibVoiceTextChange.setBackgroundResource(R.drawable.selector_chat_btn_voice);
            etInputChatText.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
            if (!keyboardShown) {
                showSoftInput(etInputChatText);
            }
        } else {
            ibVoiceTextChange.setBackgroundResource(R.drawable.selector_chat_btn_keyboard);
            etInputChatText.setVisibility(View.GONE);
            btnVoice.setVisibility(View.VISIBLE);
            if (keyboardShown) {
                hideSoftInput();
            }
        }

        if (emojiShown) {
            ibFaceIcon.setBackgroundResource(R.drawable.selector_chat_btn_keyboard);
            emojiBoard.setVisibility(View.VISIBLE);
            hideSoftInput();
        } else {
            ibFaceIcon.setBackgroundResource(R.drawable.selector_chat_btn_face);
            emojiBoard.setVisibility(View.GONE);
        }
    }

    /**
     * This is the only place keyboardShown is updated; other code reads it so that the keyboard is
     * not shown or hidden twice.
     */
    private KeyboardObserver.KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardObserver.KeyboardVisibilityListener() {
        @Override
        public void onKeyboardVisibilityChanged(boolean isShow, int keyboardHeight) {
            keyboardShown = isShow;
            if (isShow) {
                emojiShown = false;
                updateInputViews();
            }
            AppLog.debug(TAG8, "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns true only when a touch on llDisplayContent closed the keyboard or the emoji
            // board; every other case returns false, so the views keep their normal touch
            // handling.
            switch (view.getId()) {
                case R.id.llDisplayContent:
                    if (keyboardShown) {
                        hideSoftInput();
                        return true;
                    }
                    if (emojiShown) {
                        emojiShown = false;
                        updateInputViews();
                        return true;
                    }
                    break;
                case R.id.btnVoice:
                    // DOWN starts recording with sending assumed, MOVE switches between send and
                    // cancel while recording, UP stops and then sends or discards, and CANCEL
                    // always discards.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        sendVoice = true;
                        startRecording();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && recorder.isRecording()) {
                        int[] location = new int[2];
                        btnVoice.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
                        int btn_rc_Y = location[1];
                        // Compares the raw Y of the touch with the button top in its window minus
                        // 100 px. With the top at 1800, a finger at 1650 cancels and one at 1750
                        // sends, and the overlays swap to show which will happen.
                        if (motionEvent.getRawY() < btn_rc_Y - 100) {  // 向上滑动取消发送
                            sendVoice = false;
                            rlRecording.setVisibility(View.GONE);
                            rlRecordCancel.setVisibility(View.VISIBLE);
                        } else {
                            sendVoice = true;
                            rlRecording.setVisibility(View.VISIBLE);
                            rlRecordCancel.setVisibility(View.GONE);
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        stopRecording();
                        sendRecording();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        // sendVoice is cleared so that sendRecording deletes the file.
                        sendVoice = false;
                        stopRecording();
                        sendRecording();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    // 为EditText控件添加监听事件，动态判断是否有内容，是则改变按钮状态
    private TextWatcher textWatcher = new TextWatcher() {
        // Set in beforeTextChanged and read in afterTextChanged for the same edit.
        boolean updateSendButton;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only edits that start at index 0 or insert nothing can change whether the field is
            // empty: an empty field can gain text only at 0, and reaching length 0 requires after
            // to be 0. All other edits skip the button update.
            if (start == 0 || after == 0) {
                updateSendButton = true;
            } else {
                updateSendButton = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (updateSendButton) {
                btnSend.setEnabled(editable.length() != 0);
                btnSend.setTextColor(Color.parseColor(editable.length() != 0 ? "#ffffff" : "#919191"));
            }
        }
    };
    private MaxLengthEditText.ExplodedListener exceedListener = new MaxLengthEditText.ExplodedListener() {
        @Override
        public void onExploded(CharSequence pasteText, int oldStart, int oldEnd, Spanned newText, int newStart, int newEnd) {
            // Only shows chat_length_hint; the callback arguments are not used.
            showToast(R.string.chat_length_hint);
        }
    };

    private EmojiKeyboard.EventListener emojiListener = new EmojiKeyboard.EventListener() {
        @Override
        public void onBackspace() {
            // Builds a DEL key event flagged as coming from the soft keyboard, so the field
            // deletes text as if backspace had been pressed.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            etInputChatText.dispatchKeyEvent(event);
        }

        @Override
        public void onEmojiSelected(String text) {
            // A negative selection start means there is no cursor, so the emoji is appended.
            // Otherwise it replaces the selected range, where min and max also cover a selection
            // made backwards; with a collapsed cursor it is simply inserted.
            int i = etInputChatText.getSelectionStart();
            int j = etInputChatText.getSelectionEnd();
            if (i < 0) {
                etInputChatText.append(text);
            } else {
                Editable editable = etInputChatText.getText();
                editable.replace(Math.min(i, j), Math.max(i, j), text, 0, text.length());
            }
        }

    };

    /**
     * sendVoice and sendText cast the inherited presenter to RosterListPresenter, so any override
     * of createModel must return that type.
     */
    @Override
    protected BasePresenter initTitleBar() {
        return createModel();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    protected RosterListPresenter createModel() {
        return new RosterListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_send;
    }


    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public String getCenterText() {
        return getString(R.string.mass);
    }

    @Override
    public String getRightText() {
        return getString(R.string.accomplish);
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
    public int getRightStyle() {
        return 0;
    }

    /**
     * The right title action closes with RESULT_OK; the title back button and the system back key
     * close with RESULT_CANCELED.
     */
    @Override
    public void onTitleRightClick() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onTitleBackClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    public void dispatch(Message msg) {
        // Message 1 comes from refresh. It closes the dialog, shows send_finish, and in text mode
        // empties and refocuses the field; every message, including 1, is then passed to the base
        // dispatch.
        if (msg.what == 1) {
            dismissLoadingDialog(237);
            showToast(R.string.send_finish);
            if (inputMode == 0) {
                etInputChatText.setText("");
                etInputChatText.requestFocus();
            }
        }

        super.dispatch(msg);
    }

    /**
     * Exposes the base class's bound service through the SubscriptionView method.
     */
    @Override
    public SmackBridge getService2() {
        return getService();
    }

    /**
     * Shows the loading dialog under the same key that dispatch and onBackPressed dismiss, then
     * hands the recipients, duration in seconds and file path to the presenter.
     */
    public void sendVoice(List<Roster> rosters, int duration, String path) {
        showLoadingDialog(237, R.string.sending);
        ((RosterListPresenter) presenter).saveRoster(rosters, duration, path);
    }

    public void sendText(List<Roster> rosters, String text) {
        showLoadingDialog(237, R.string.sending);
        ((RosterListPresenter) presenter).saveRosterAlt(rosters, text);
    }

    /**
     * Posts message 1 to the activity handler instead of touching views here, so the UI updates
     * happen in dispatch on the handler's thread.
     */
    @Override
    public void refresh() {
        getHandler().sendEmptyMessage(1);
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }
}
