/*
 * Registers for the content view's global layout callbacks when constructed. On each layout it
 * takes the bottom system inset minus the stable one as the keyboard height. Listeners hear only
 * about changes between shown and hidden. release unregisters the observer and drops the listener.
 */
package com.example.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * Soft keyboard watcher for API 23+: reads the keyboard height from the window insets and reports
 * changes between shown and hidden.
 */
@TargetApi(Build.VERSION_CODES.M)
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View contentView;
    private KeyboardVisibilityListener listener;
    private boolean keyboardShown;

    public KeyboardObserver(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        setListener(listener);
    }

    @Override
    public void onGlobalLayout() {
        // The insets are null before the view is attached to a window, so that layout pass is
        // skipped without changing any state.
        WindowInsets insets = contentView.getRootWindowInsets();
        if (insets == null) {
            return;
        }
        // For example, a system inset of 900 with a stable inset of 120 gives 780, meaning shown;
        // with the keyboard closed both insets are equal, giving 0, meaning hidden.
        int height = insets.getSystemWindowInsetBottom() - insets.getStableInsetBottom();
        boolean shown = height > 0;
        // Only a switch between shown and hidden notifies the listener; a height change while the
        // keyboard stays shown is not reported.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                // Both callbacks fire on each change, which is why each has an empty default and a
                // caller implements only one.
                listener.onVisibilityChanged(shown, shown ? height : 0);
                listener.onKeyboardVisibilityChanged(shown, shown ? height : 0);
            }
        }
    }

    public void release() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    /**
     * Callers implement one of the two methods.
     */
    public interface KeyboardVisibilityListener {
        default void onVisibilityChanged(boolean isKeyboardVisible, int keyboardHeight) {
        }

        default void onKeyboardVisibilityChanged(boolean isShow, int keyboardHeight) {
        }
    }
}
