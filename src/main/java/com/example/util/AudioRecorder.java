/*
 * Records microphone audio into an AMR file in the voice folder from FileUtils, holding transient
 * audio focus while recording. startRecording builds and starts one MediaRecorder and sets the
 * recording flag; stopRecording stops and releases it and gives focus back; getAmplitude reads the
 * live level in between. focusRequested carries the result of the last focus request from start to
 * stop and release, so focus is only abandoned when it was granted. release() gives focus back and
 * drops the system service and context references.
 */
package com.example.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.example.app.SyimApp;
import com.example.log.AppLog;

import java.io.File;

public class AudioRecorder {
    private static final String TAG = "q";

    /**
     * Set from a start attempt until stopRecording nulls it; a failed start leaves it set, and the
     * next start releases it before building a new one.
     */
    private MediaRecorder recorder = null;  //录音设备
    private boolean recording;   //录音状态 true 为正在录音，false 录音停止
    private double lastLevel = 0;
    private boolean focusRequested;   //AudioManager 是否抢占到了音频流的焦点

    private AudioManager audioManager;
    /**
     * Ignores every focus change; the same listener instance is passed to abandonAudioFocus so the
     * system can match the release to this request.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private Context context;

    public AudioRecorder() {
        context = SyimApp.getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 开始录音
     *
     * @param audioName 音频文件名
     * @return 是否开始录音
     */
    public boolean startRecording(String audioName) {
        // A second start while recording is refused, so an active recording is not replaced
        // midway.
        if (recording) {  //如果已经处在录音状态，则返回
            return false;
        }

        if (recorder == null) {
            try {
                // Focus is requested before the recorder is built so that the catch below can give
                // it back if any setup step fails.
                focusRequested = requestAudioFocus();

                recorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then output format, then encoder and
                // output file, then prepare and start; a call out of order throws
                // IllegalStateException, which the catch turns into a false return.
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);   //设置录音处理源
                recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);   //设置输出格式
                recorder.setAudioChannels(1);
                recorder.setAudioEncodingBitRate(2600);
                recorder.setAudioSamplingRate(8000);  //设置音频采样率，8000赫兹为电话采样率
                // Caps the output at 64 * 1000 = 64000 bytes.
                recorder.setMaxFileSize(64 * 1000);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);   //设置音频编码
                File fileVoiceFolder = FileUtils.getVoiceDir();
                if (!fileVoiceFolder.exists()) { //判断音频消息文件夹路径是否存在
                    fileVoiceFolder.mkdirs();
                }

                recorder.setOutputFile(fileVoiceFolder.getAbsolutePath() + File.separator
                        + audioName);
                recorder.prepare();
                recorder.start();
                recording = true;
                lastLevel = 0;
                return true;
            } catch (Exception e) {
                AppLog.error(TAG, "录音错误:" + e.getMessage());
                e.printStackTrace();
                // Only focus that was actually granted is abandoned.
                if (focusRequested) {
                    abandonAudioFocus();
                }
                return false;
            }
        }

        // Reached only when a recorder exists but recording is false, as after a failed start; it
        // is released and the method recurses once with recorder null, so the setup branch above
        // runs.
        recorder.release();
        recorder = null;
        return startRecording(audioName);
    }

    public void stopRecording() {
        if (recorder != null) {
            // The flag is cleared before stop() so that a throwing stop still leaves the object
            // marked idle.
            recording = false;
            try {
                // stop() throws RuntimeException when no valid audio was captured, for example
                // right after start; the error is logged and release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                AppLog.error(TAG, "停止录音错误:" + e.getMessage());
            }
            recorder.release();
            recorder = null;
        }

        if (focusRequested) {
            abandonAudioFocus();
        }
    }

    public double getAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude gives the peak since the previous call, so each poll reports a fresh
            // interval; the result is that peak divided by 2700.0, or 0 when no recorder exists.
            return (recorder.getMaxAmplitude()) / 2700.0;
        } else {
            return 0;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    private boolean requestAudioFocus() {
        // Asks for transient focus on the music stream; the boolean result is what startRecording
        // stores in focusRequested.
        int segue = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC,  // Use the music stream.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);  // Request transient focus.

        if (segue == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) { //抢占AudioFocus成功
            AppLog.debug(TAG, "请求音乐音频流的焦点成功");
            return true;
        }

        AppLog.error(TAG, "请求音乐音频流的焦点失败，不能播放语音");
        return false;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public void release() {
        if (focusRequested) {
            abandonAudioFocus();
        }

        audioManager = null;
        context = null;
    }
}
