/*
 * Detects the soft keyboard opening and closing by listening to layout passes of a content view.
 * It compares the root view's height with the window's visible frame. attachToView registers the
 * watcher and must come before any event; setListener supplies the callback, which fires only on
 * changes between shown and hidden. detach removes the registration.
 */
package com.example.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘高度监视器
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * 内容视图，用于监控总体的屏幕的变化
	 */
	private View contentView;
	private Context context;
	/**
	 * 关于软键盘显示状态的监听器
	 */
	private OnKeyboardChangeListener listener;
	/**
	 * 软件盘是否显示，false表示不显示，true表示显示
	 */
	private boolean keyboardShown = false;

	/**
	 * 监听器绑定到activity
	 */
	public void attachToActivity(Activity activity) {
		// The content container's context is this Activity, which getScreenHeight later casts it
		// to.
		attachToView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/**
	 * 监听器绑定到view
	 */
	public KeyboardHeightWatcher attachToView(View view) {
		this.contentView = view;
		this.context = view.getContext();
		// The view's context must be an Activity, since getScreenHeight casts it on each layout
		// pass.
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		return this;
	}

	/**
	 * 布局变化时检查软键盘显示状态
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		Rect r = new Rect();
		// r will be populated with the coordinates of your view that area still
		// visible.
		contentView.getWindowVisibleDisplayFrame(r);
		int screenHeight = getScreenHeight();
		int rs = contentView.getRootView().getHeight();
		int visibleHeight = r.bottom - r.top;
		// The reported height is the display height minus the visible frame height; for example, a
		// 1920 px display with a 1080 px visible frame gives 840.
		int keypadHeight = screenHeight - visibleHeight;

		// More than 100 px of the root view hidden counts as shown; the keyboardShown flag makes
		// repeated layout passes in the same state fire nothing.
		if ((rs - visibleHeight) > 100) { // 软键盘在显示
			// 软键盘没有显示状态过渡到显示状态，则回调
			if (!keyboardShown) {
				// 重置软件盘显示状态
				keyboardShown = true;
				if (listener != null) {
					listener.onKeyboardChanged(true, keypadHeight);
				}
			}
		} else if (keyboardShown) { // 软键盘在隐藏
			// 重置软件盘显示状态
			keyboardShown = false;
			if (listener != null) {
				listener.onKeyboardChanged(false, 0);
			}
		}
	}

	public KeyboardHeightWatcher setListener(OnKeyboardChangeListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return the screenHeight
	 */
	@SuppressWarnings("deprecation")
	public int getScreenHeight() {
		return ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 软键盘显示状态监听器
	 */
	public interface OnKeyboardChangeListener {
		/**
		 * 软件盘显示状态监听器
		 * 
		 * @param isKeyboardShow
		 *            true表示显示软键盘，否则表示不显示
		 * @param keyboardHeight
		 *            软件盘的高度
		 */
		public void onKeyboardChanged(boolean isKeyboardShow, int keyboardHeight);
	}

	/**
	 * 取消监听
	 */
	public void detach() {
		if (contentView != null) {
			// removeOnGlobalLayoutListener exists from API 16 on; below that the watcher stays
			// registered.
			if (Build.VERSION.SDK_INT >= 16) {
				contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	}
}
