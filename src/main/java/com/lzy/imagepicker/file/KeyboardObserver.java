/*
 * Watches the global layout passes of a view to detect the soft keyboard, and reports show and
 * hide transitions to a KeyboardListener. The attach helpers create an observer, register it on
 * the view's ViewTreeObserver and return it; setListener then supplies the callback. Each layout
 * compares the view's size with the window's visible frame, along the axis chosen by the fixed
 * orientation.
 */
package com.lzy.imagepicker.file;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private View view;
    private KeyboardListener listener;
    /**
     * Last reported state; callbacks fire only when a layout flips it.
     */
    private boolean keyboardShown = false;
    private int orientation;
    private Rect visibleRect;

    public KeyboardObserver(View view, int orientation) {
        this.view = view;
        this.orientation = orientation;
        this.visibleRect = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        visibleRect.setEmpty();
        view.getWindowVisibleDisplayFrame(visibleRect);

        // Orientations other than portrait or landscape leave this at 0, which always counts as
        // hidden.
        int keyboardHeight = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardHeight = view.getHeight() - (visibleRect.bottom - visibleRect.top);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            keyboardHeight = view.getWidth() - (visibleRect.right - visibleRect.left);
        }

        int navigationBarHeight = 0;

        if (ScreenUtils.hasNavigationBar(view.getContext())) {
            navigationBarHeight = ScreenUtils.getNavigationBarHeight(view.getContext());
        }

        // Anything above twice the navigation bar height counts as a keyboard. For example, a view
        // height of 1800 with a visible frame from 60 to 1000 gives 860, which is above 240 for a
        // 120-pixel bar. With no bar reported, the bound is 0.
        if (keyboardHeight > navigationBarHeight * 2) {
            if (!keyboardShown && listener != null) {
                listener.onKeyboardShow(orientation, keyboardHeight);
            }
            keyboardShown = true;
        } else {
            if (keyboardShown && listener != null) {
                listener.onKeyboardHide(orientation);
            }
            keyboardShown = false;
        }
    }

    public interface KeyboardListener {
        void onKeyboardShow(int orientation, int keyboardHeight);
        void onKeyboardHide(int orientation);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the content view and assumes portrait.
     */
    public static KeyboardObserver attachToActivity(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        return attach(view, Configuration.ORIENTATION_PORTRAIT);
    }

    public static KeyboardObserver attach(View view, int orientation) {
        KeyboardObserver obs = new KeyboardObserver(view, orientation);
        view.getViewTreeObserver().addOnGlobalLayoutListener(obs);
        return obs;
    }

    public static KeyboardObserver attachToActivityWithOrientation(Activity activity, int orientation) {
        View view = activity.findViewById(android.R.id.content);
        return attach(view, orientation);
    }
}
