/*
 * Declares hooks that follow an activity's lifecycle; only onCreate is handed the activity and its
 * saved state.
 */
package com.example.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleCallback {

    void onStart();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState();

    void onDestroy();
}
