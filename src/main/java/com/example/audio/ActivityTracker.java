package com.example.audio;

import android.app.Activity;

/**
 * Follows the app between foreground and background; going to the background stops voice
 * playback.
 */
public class ActivityTracker {
    private static ActivityTracker instance;

    public static synchronized ActivityTracker getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void onAppForeground() {
    }

    public void onAppBackground() {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
    }
}
