/*
 * Probes the microphone by actually opening and starting an 8 kHz mono 16-bit recorder and reading
 * one buffer. A denied permission, a recorder that will not start and a read that returns no data
 * are each reported as a different code.
 */
package com.example.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.example.app.SyimApp;

/**
 * Whether the microphone can record now: 0 no permission, 1 refused or in use, 2 usable.
 */
public class RecordStateUtil {

    public static int getRecordState() {
        if (ContextCompat.checkSelfPermission(SyimApp.getApplication(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        // getMinBufferSize returns a negative error code for unsupported settings, so the Math.max
        // below keeps the buffer at least 1024 bytes.
        int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return 1;
            }
            byte[] buffer = new byte[Math.max(size, 1024)];
            // A read of at least one byte shows that audio is really arriving.
            return record.read(buffer, 0, buffer.length) > 0 ? 2 : 1;
        } catch (Exception e) {
            return 1;
        } finally {
            if (record != null) {
                // Releasing in finally frees the microphone on every path, including early
                // returns.
                record.release();
            }
        }
    }
}
