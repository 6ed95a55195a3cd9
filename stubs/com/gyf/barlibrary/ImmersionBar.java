// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): status bar color and font, fitting the
// content below the status bar, and soft-keyboard height reports.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class ImmersionBar implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private boolean fits;
    private int colorRes;
    private boolean darkFont;
    private float darkAlpha;
    private boolean keyboardEnable;
    private OnKeyboardListener keyboardListener;
    private View decorView;
    private int lastKeyboardHeight;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.darkAlpha = alpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /**
     * The argument is ignored in this stub, whereas ImmersionBar uses it to decide whether to
     * color the navigation bar on Android 4.4.
     */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
        return this;
    }

    public void init() {
        decorView = activity.getWindow().getDecorView();
        // With no color set, this stub leaves the status bar as the theme draws it, whereas
        // ImmersionBar by default makes it transparent and lets the content run under it.
        if (colorRes != 0) {
            int color = ContextCompat.getColor(activity, colorRes);
            // Below Android 6.0 this stub darkens the color on every device, while ImmersionBar
            // first tries the dark-font calls of MIUI and Flyme there.
            if (darkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Dark icons are not available here, so the color is darkened instead.
                color = ColorUtils.blendARGB(color, Color.BLACK, darkAlpha);
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = decorView.getSystemUiVisibility();
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (fits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
        if (keyboardEnable) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int height = decorView.getRootView().getHeight() - frame.bottom;
        // A small rest is the navigation bar, not a keyboard.
        int keyboardHeight = height > decorView.getRootView().getHeight() / 5 ? height : 0;
        if (keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChange(keyboardHeight > 0, keyboardHeight);
            }
        }
    }

    public void destroy() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        keyboardListener = null;
    }
}
