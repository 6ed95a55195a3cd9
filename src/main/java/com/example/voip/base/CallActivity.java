/*
 * Base for call screens that ties the call lifecycle to a bound service and the activity's
 * handler. onServiceBound calls startCall at most once per instance, startTimer posts a
 * once-per-second tick that passes the formatted duration to updateTime, and endCall stops the
 * ringtone and the tick, turns off speakerphone and mute, then calls refresh. The ringtone is a
 * single looping MediaPlayer that stopRingtone releases, also on destroy.
 */
package com.example.voip.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.SystemClock;

import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.util.TimeUtil;

/**
 * 通话界面基类: ringtone, call timer, mute and hands-free. startCall runs once, when the service is
 * bound, so subclasses can send their call request through getService().
 */
public abstract class CallActivity extends BaseMvpActivity {

    public enum CallState {
        OUTCALL, INCALL, INSESSION, OUTSESSION
    }

    protected boolean handsFree;
    protected boolean muted;
    /**
     * Guards against a second startCall when the service is bound again.
     */
    private boolean callStarted;
    /**
     * 0 means the timer has not started; getCallDuration and startTimer both rely on this.
     */
    private long startTime;
    private MediaPlayer ringtone;

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Reposted first, so an endCall from updateTime removes the next tick.
            getHandler().postDelayed(this, 1000);
            updateTime(TimeUtil.formatDuration(getCallDuration()));
        }
    };

    protected abstract BasePresenter newPresenter();

    /**
     * The presenter the base class asks for here comes from newPresenter.
     */
    @Override
    protected BasePresenter initTitleBar() {
        return newPresenter();
    }

    /**
     * 通话结束后调用
     */
    protected abstract void refresh();

    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return !isTitleBarHidden();
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected boolean isBindService() {
        return true;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // No call is started for an activity that is already closing.
        if (!callStarted && !isFinishing()) {
            callStarted = true;
            startCall();
        }
    }

    protected void startCall() {
    }

    public boolean isBackBlocked() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!isBackBlocked()) {
            super.onBackPressed();
        }
    }

    /**
     * Each tick passes the elapsed time as "mm:ss".
     */
    protected void updateTime(String time) {
    }

    protected void startTimer() {
        // A second call while started keeps the first start time and posts no second tick.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
            getHandler().post(timerTask);
        }
    }

    /**
     * @return 通话时长，单位：秒
     */
    protected int getCallDuration() {
        // Example: 125,400 ms since startTimer gives 125; before startTimer it gives 0.
        return startTime == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    protected void endCall() {
        stopRingtone();
        if (getHandler() != null) {
            // Only the tick stops; startTime stays set, so startTimer cannot restart it and
            // getCallDuration keeps counting from the original start.
            getHandler().removeCallbacks(timerTask);
        }
        closeHandsFree();
        // Unmutes the microphone, so the mute does not outlast the call.
        setMuted(false);
        refresh();
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    protected void setMuted(boolean muted) {
        this.muted = muted;
        getAudioManager().setMicrophoneMute(muted);
    }

    protected void openHandsFree() {
        getAudioManager().setSpeakerphoneOn(true);
    }

    protected void closeHandsFree() {
        getAudioManager().setSpeakerphoneOn(false);
    }

    protected void playRingtone() {
        // At most one player exists; a second call while one is playing does nothing.
        if (ringtone == null) {
            // null when the device has no playable default ringtone
            ringtone = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.setLooping(true);
                ringtone.start();
            }
        }
    }

    protected void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone.release();
            // Cleared so a later playRingtone can create a new player.
            ringtone = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a looping ringtone before the activity goes away.
        stopRingtone();
        super.onDestroy();
    }
}
