/*
 * Plays one audio source at a time through a single shared MediaPlayer and manages audio focus and
 * the output route around it. play resets the player, requests transient focus, sets the source
 * and prepares it. The prepared listener starts playback, and the completion listener restores the
 * route, notifies the callback and abandons focus. stop does the same cleanup for a playing
 * source, and the focus listener pauses, resumes or replaces the player as focus changes. The
 * player, callback and output fields are shared by these paths, and the use* methods switch routes
 * by setting the AudioManager mode and speakerphone.
 */
package com.example.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.example.app.SyimApp;
import com.example.log.AppLog;

import java.io.IOException;

/**
 * 音频播放
 */
@SuppressWarnings("deprecation")
public class AudioPlayer {

    private final String TAG = AudioPlayer.class.getSimpleName();

    private Context context;
    private MediaPlayer player;
    private AudioManager audioManager;
    private String sourceUrl;
    /**
     * Set only when a transient focus loss pauses a playing source, so the next focus gain resumes
     * it; cleared once used.
     */
    private boolean resumeAfterFocusLoss;
    private AudioOutput previousOutput;
    /**
     * Starts as Speaker. Each use* method copies it into previousOutput before switching, and
     * restoreOutput and isHeadsetOutput decide from it.
     */
    private AudioOutput currentOutput;

    private static AudioPlayer instance;

    private AudioPlayer() {
        this.context = SyimApp.getApplication();
        this.player = new MediaPlayer();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.currentOutput = AudioOutput.Speaker;
    }

    /**
     * The first call builds the instance, which takes the application context from SyimApp and
     * gets the audio service from that context; a non-null instance is returned as is.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                instance = new AudioPlayer();
            }
        }
        return instance;
    }

    private enum AudioOutput {
        // 耳机
        Headset, // for example: headset, headphone, Bluetooth.
        // 听筒
        Receiver,
        // 扬声器
        Speaker

    }

    /**
     * onPrepared fires just before playback starts, onCompleted after the source plays to its end,
     * and onStopped only when stop halts a playing source.
     */
    public interface PlayerCallback {
        /**
         * 停止播放
         */
        void onStopped();

        /**
         * 播放完成
         */
        void onCompleted();

        /**
         * 播放准备就绪
         */
        void onPrepared();
    }

    /**
     * Replaced by each play call; the listeners read this field when they fire rather than the
     * argument they were created with.
     */
    private PlayerCallback callback;

    /**
     * Registered with each focus request and removed when focus is abandoned.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            // A transient loss pauses rather than stops, keeping the prepared source so the gain
            // branch can resume it with start.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 暂时失去AudioFocus
                if (player.isPlaying()) {
                    resumeAfterFocusLoss = true;
                    player.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 恢复AudioFocus
                if (resumeAfterFocusLoss) {
                    resumeAfterFocusLoss = false;
                    player.start();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 永久地失去AudioFocus，清理掉这些资源
                resumeAfterFocusLoss = false;
                if (player.isPlaying() || resumeAfterFocusLoss) {
                    // A stopped and released player cannot be reused, so a fresh MediaPlayer takes
                    // its place for the next play call.
                    player.stop();
                    player.release();
                    player = new MediaPlayer();
                }
            }
        }
    };

    /**
     * 
     * @return 播放请求成功与否的标志值
     */
    public boolean play(String sourceUrl, final PlayerCallback callback) {
        this.sourceUrl = sourceUrl;
        this.callback = callback;
        boolean isAudioFocusSuccess = false;
        try {
            // reset puts the reused player back in the idle state that setDataSource requires
            // after an earlier play.
            player.reset();
            // 申请音频焦点权
            isAudioFocusSuccess = requestAudioFocus();
            // Refused focus returns false before any source is set, so there is nothing to undo.
            if (!isAudioFocusSuccess) {
                return false;
            }
            player.setDataSource(context, Uri.parse(sourceUrl));

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (AudioPlayer.this.callback != null) {
                        AudioPlayer.this.callback.onPrepared();
                    }
                    player.start();
                    player.setVolume(0.7f, 0.7f); // 播放音量控制
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The route is restored before the callback runs, and focus is given up last.
                    restoreOutput();
                    if (AudioPlayer.this.callback != null) {
                        AudioPlayer.this.callback.onCompleted();
                    }
                    abandonAudioFocus();
                }
            });
            // prepare() blocks until the source is ready. Playback starts in the prepared listener
            // after onPrepared.
            player.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            // Focus is released only if it was granted. An IOException here leads to false.
            if (isAudioFocusSuccess) {
                abandonAudioFocus();
            }
            return false;
        }
        return true;
    }

    public void stop() {
        // Acts only while the player is playing, so a source paused by a transient focus loss is
        // left untouched.
        if (isPlaying()) {
            try {
                player.stop();
                restoreOutput();
                if (this.callback != null) {
                    this.callback.onStopped();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Placed outside the try so focus is abandoned even when player.stop throws
            // IllegalStateException.
            abandonAudioFocus();
        }
    }

    /**
     * Requests transient focus on the music stream and returns true only when AudioManager grants
     * it; the log lines appear only in debug mode through AppLog.
     */
    private boolean requestAudioFocus() {
        // 请求音乐流的短暂音频焦点
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AppLog.debug(TAG, "请求音乐音频流的焦点成功");
            return true;
        } else {
            AppLog.error(TAG, "请求音乐音频流的焦点失败，不能播放语音");
            return false;
        }
    }

    private void abandonAudioFocus() {
        // 丢弃音频焦点
        audioManager.abandonAudioFocus(focusListener);
    }

    @SuppressWarnings("deprecation")
    private void restoreOutput() {
        // A headset route is left as is. Otherwise, since getOutput yields Speaker, a receiver
        // route is switched back: Receiver differs from Speaker, so useSpeaker runs, while a
        // speaker route stays unchanged.
        if (isHeadsetOutput()) {
            return;
        }
        if (currentOutput != getOutput()) {
            if (getOutput() == AudioOutput.Receiver) {
                useReceiver();
            } else if (getOutput() == AudioOutput.Speaker) {
                useSpeaker();
            }
        }
    }

    public boolean isPlaying() {
        // A null player reports false instead of throwing.
        if (player != null) {
            return player.isPlaying();
        }

        return false;
    }

    public boolean isHeadsetOutput() {
        return currentOutput == AudioOutput.Headset;
    }

    public void useSpeaker() {
        previousOutput = currentOutput;
        currentOutput = AudioOutput.Speaker;
        // MODE_NORMAL undoes the communication or in-call mode that useReceiver sets.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public void useHeadset() {
        previousOutput = currentOutput;
        currentOutput = AudioOutput.Headset;
        // Only turns the speakerphone off; the audio mode stays as it was.
        audioManager.setSpeakerphoneOn(false);
    }

    public void toggleOutput() {
        previousOutput = currentOutput;
        // Speaker switches to the receiver; receiver or headset switches to the speaker.
        if (previousOutput == AudioOutput.Speaker) {
            useReceiver();
        } else {
            useSpeaker();
        }
    }

    public void useReceiver() {
        previousOutput = currentOutput;
        currentOutput = AudioOutput.Receiver;
        audioManager.setSpeakerphoneOn(false);

        // MODE_IN_COMMUNICATION is used from API 11 on, MODE_IN_CALL before it.
        if (Build.VERSION.SDK_INT >= 11) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    private AudioOutput getOutput() {
        // The route restoreOutput returns to after playback.
        return AudioOutput.Speaker;
    }
}
