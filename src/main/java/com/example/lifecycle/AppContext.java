package com.example.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A lifecycle callback that keeps the activity it was created with.
 */
public abstract class AppContext implements LifecycleCallback {
    private Activity activity;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onRestart() {
    }

    public Context get() {
        return activity;
    }
}
