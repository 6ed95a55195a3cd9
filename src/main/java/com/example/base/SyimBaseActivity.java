/*
 * Base activity that builds the screen in onCreate: window flags, layout, ButterKnife, status bar,
 * optional title bar and a WeakMessageHandler. It relays each lifecycle step to registered
 * LifecycleCallback objects and manages keyed dialogs. Message, confirm, loading and input dialogs
 * each live in their own map by a caller-chosen id, so showing one with an id already in use
 * dismisses the old one first. User outcomes go to overridable hooks and are then published,
 * tagged with a kind from 0 to 3, through a Notifier to observers that fragments add with
 * addDialogObserver. onDestroy dismisses every dialog and releases the handler, title holder and
 * listeners.
 */
package com.example.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.base.handler.MessageCallback;
import com.example.base.handler.WeakMessageHandler;
import com.example.lifecycle.LifecycleCallback;
import com.example.log.AppLog;
import com.example.manager.NotificationHelper;
import com.example.m.observer.Notifier;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.view.dialog.CustomDialog;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public abstract class SyimBaseActivity<S extends SmackBridge> extends ServiceActivity<S> implements TitleBarConfig, MessageCallback {

    private static final String logTag = "SyimBaseActivity";
    // 标记，是否已初始化好内容
    private boolean contentReady = false;
    private Toast toast;
    private boolean titleInitialized = false;
    private Notifier dialogEventSource;
    // 信息提示对话框
    private Map<Integer, Dialog> messageDialogs;
    // 加载中的对话框
    private Map<Integer, Dialog> loadingDialogs;
    // 确认提示对话框
    private Map<Integer, Dialog> confirmDialogs;
    // 输入提示对话框
    private Map<Integer, Dialog> progressDialogs;
    private InputMethodManager inputMethodManager;
    private ImmersionBar immersionBar;

    /**
     * Callbacks receive each lifecycle step in the order they were added. One added after onCreate
     * has run never gets onCreate. checkLock empties the list at the end of onDestroy.
     */
    private List<LifecycleCallback> lifecycleListeners = Collections.synchronizedList(new ArrayList<LifecycleCallback>());

    protected void addLifecycleListener(LifecycleCallback callback) {
        lifecycleListeners.add(callback);
    }

    private void checkLock() {
        // Drops all lifecycle listeners; runs last in onDestroy, after they have received
        // onDestroy.
        lifecycleListeners.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // contentReady turns true only after setContentView, so getContentView returns null before
        // this point. The title bar setup below needs it to find the layout root.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        contentReady = true;
        if (isImmersionEnabled()) {
            immersionBar = ImmersionBar.with(this);
            setupImmersionBar(immersionBar);
        }
        if (isTitleBarEnabled()) {
            setupTitleBar();
        }
        if (isHandlerEnabled()) {
            handler = new WeakMessageHandler(this);
        }
        // Created on each onCreate. Before this, addDialogObserver would throw
        // NullPointerException, and onDestroy sets it back to null.
        dialogEventSource = new Notifier();
        // Callbacks run last, once the layout, title bar and handler exist.
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any pending message notification is removed each time this screen resumes.
        NotificationHelper.getInstance(this).cancelMessageNotification();
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onStop();
        }
    }

    /**
     * Fragments call this from onViewCreated. The observer then receives every Payload this
     * activity publishes, for all dialog ids and kinds.
     */
    public void addDialogObserver(Observer o) {
        AppLog.debug(logTag, "从Fragment中添加对话框事件的监听");
        dialogEventSource.addObserver(o);
    }

    public void removeDialogObserver(Observer o) {
        AppLog.debug(logTag, "从Fragment中删除对话框事件的监听");
        dialogEventSource.deleteObserver(o);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        // The title holder is released only if it was created. The dialog maps are then emptied
        // and nulled, so isMessageDialogShowing returns false afterwards.
        if (isTitleBarEnabled() && titleHolder != null) {
            titleHolder.release();
            titleHolder = null;
        }
        dismissAll(messageDialogs);
        messageDialogs = null;
        dismissAll(loadingDialogs);
        loadingDialogs = null;
        dismissAll(confirmDialogs);
        confirmDialogs = null;
        dismissAll(progressDialogs);
        progressDialogs = null;
        // Observers are dropped before the notifier is nulled. A later message dismissal still
        // reaches setCount, whose null check skips publishing.
        dialogEventSource.deleteObservers();
        dialogEventSource = null;
        if (handler != null) {
            // A null token removes every pending callback and message of this handler, so none is
            // delivered to a destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler.clear();
            handler = null;
        }
        for (LifecycleCallback callback : lifecycleListeners) {
            callback.onDestroy();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        immersionBar = null;
        checkLock();
    }

    /**
     * Dismisses the dialogs without running their dismiss listeners, which belong to a screen
     * that is going away.
     */
    private static void dismissAll(Map<Integer, Dialog> dialogs) {
        if (dialogs == null) {
            return;
        }
        for (Dialog d : dialogs.values()) {
            d.setOnDismissListener(null);
            d.dismiss();
        }
        // Cleared after the loop rather than entry by entry, so the map is not changed while its
        // values are iterated.
        dialogs.clear();
    }

    protected boolean isImmersionEnabled() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isPortrait() {
        return true;
    }

    @CallSuper
    protected void setupImmersionBar(ImmersionBar bar) {
        // Fit, color and dark-font settings apply only outside full-screen mode. keyboardEnable
        // and init always run, and init comes last to apply the chain.
        if (!isFullScreen()) {
            bar.fitsSystemWindows(true).statusBarColor(getStatusBarColor()).statusBarDarkFont(true, 0.2f);
        }
        bar.keyboardEnable(true).init();
    }

    public int getStatusBarColor() {
        // Returns a color resource id, not a resolved color. Below API 23 (Build.VERSION_CODES.M)
        // the opposite variant is used, otherwise the regular one. BaseFragment passes the same id
        // to its own ImmersionBar.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.status_bar_color_opposite : R.color.status_bar_color;
    }

    public View getContentView() {
        // The first child of android.R.id.content is the root of the layout set in onCreate.
        return contentReady ? ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) : null;
    }

    protected void setupTitleBar() {
        initTitleBar();
    }

    private void initTitleBar() {
        titleHolder = new DefaultTitleHolder(this);
        View root = getContentView();
        // Binds against the layout root, so the title views must be part of the layout from
        // getLayoutId.
        boolean result = titleHolder.bind(root);
        if (result) {
            titleHolder.refresh();
            titleInitialized = true;
        } else {
            AppLog.error(logTag, "初始化标题栏失败");
        }
    }

    protected abstract int getLayoutId();

    protected boolean isHandlerEnabled() {
        return false;
    }

    private WeakMessageHandler handler;

    protected Handler getHandler() {
        return handler;
    }

    @Override
    public void dispatch(Message msg) {

    }

    public void showToast(@StringRes int textResId) {
        showToast(getString(textResId));
    }

    public SyimBaseActivity getBaseActivity() {
        return this;
    }

    public SmackBridge getSmackBridge() {
        return getService();
    }

    public SmackBridge getService2() {
        return getSmackBridge();
    }

    private InputMethodManager getInputMethodManager() {
        // Looked up once and cached for later calls.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, while the window still has its token.
        hideSoftInput();
        super.finish();
    }

    protected boolean hideSoftInput() {
        // True only when the input method is active and the hide request succeeds. The decor
        // view's token covers the whole window, so no particular focused view is needed.
        return getInputMethodManager().isActive()
                && getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void showSoftInput(EditText ed) {
        // The field is made focusable and focused first, since the keyboard is shown for the view
        // holding focus. SHOW_FORCED keeps it up until it is hidden explicitly.
        if (!ed.hasFocusable()) {
            ed.setFocusable(true);
        }
        if (!ed.hasFocus()) {
            ed.requestFocus();
        }
        //显示软键盘
        InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
    }

    public void showToast(String toastText) {
        // One Toast is reused, so a new text replaces the one on screen instead of queueing behind
        // it.
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(toastText);
        toast.show();
    }

    public void showMessageDialog(@StringRes int titleResId, @StringRes int messageResId) {
        // A resource id of 0 becomes a null title or message instead of a lookup.
        showMessageDialog(titleResId == 0 ? null : getString(titleResId), messageResId == 0 ? null : getString(messageResId));
    }

    public void showMessageDialog(String title, String message) {
        // The id-less overloads use id 0 with countOnDismiss false, so their dismissal is neither
        // passed to onMessageDialogDismissed nor published. The overloads taking an id set it
        // true.
        showMessageDialog(false, 0, title, message);
    }

    public void showMessageDialog(int dialogId, @StringRes int titleResId, @StringRes int messageResId) {
        showMessageDialog(dialogId, titleResId == 0 ? null : getString(titleResId), messageResId == 0 ? null : getString(messageResId));
    }

    public void showMessageDialog(int dialogId, String title, String message) {
        showMessageDialog(true, dialogId, title, message);
    }

    /**
     * Shared by all message-dialog overloads. Example: calling showMessageDialog(5, t, m) while
     * dialog 5 is open first dismisses and unmaps the old one, logging an error, then stores and
     * shows the new one. The old dialog's listener still reports id 5, because it was shown with
     * countOnDismiss true.
     */
    private synchronized void showMessageDialog(final boolean countOnDismiss, final int dialogId, String title, String message) {
        if (messageDialogs == null) {
            messageDialogs = new HashMap<>();
        }
        CustomDialog.MessageDialogBuilder builder = new CustomDialog.MessageDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener can run after a replacement with the same id has been stored, so
                // the entry is removed only while it is still this dialog.
                if (messageDialogs != null && messageDialogs.get(dialogId) == dialog) {
                    messageDialogs.remove(dialogId);
                }
                if (countOnDismiss) {
                    setCount(dialogId);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Non-zero means an older dialog with this id was open and has just been dismissed.
        if (dismissMessageDialog(dialogId) != 0) {
            AppLog.error(logTag, "一个消息提示的对话框被自动关闭");
        }
        messageDialogs.put(dialogId, dialog);
        dialog.show();
    }

    public int dismissMessageDialog(int dialogId) {
        // Returns the number dismissed, 0 or 1. The dismissed dialog's own dismiss listener still
        // runs.
        if (messageDialogs == null) {
            return 0;
        }
        int count = 0;
        synchronized (messageDialogs) {
            if (messageDialogs.containsKey(dialogId)) {
                Dialog d = messageDialogs.get(dialogId);
                d.dismiss();
                messageDialogs.remove(dialogId);
                count++;
            }
        }
        return count;
    }

    public boolean isMessageDialogShowing(int dialogId) {
        // True from show until the dialog's dismiss listener, dismissMessageDialog or onDestroy
        // removes its entry.
        return messageDialogs != null && messageDialogs.containsKey(dialogId);
    }

    private void setCount(int dialogId) {
        // The activity hook runs first. Kind 0 with the id is then published to fragment
        // observers, unless onDestroy has already cleared the notifier.
        onMessageDialogDismissed(dialogId);
        if (dialogEventSource != null) {
            dialogEventSource.publish(new Notifier.Payload(0, dialogId));
        }
    }

    public void onMessageDialogDismissed(int dialogId) {
    }

    public void showConfirmDialog(int dialogId, @StringRes int titleResId, @StringRes int msgResId) {
        // Unlike the message variant, resource ids are always resolved here, so 0 is not treated
        // as absent.
        showConfirmDialog(dialogId, getString(titleResId), getString(msgResId));
    }

    public void showConfirmDialog(int dialogId, String title, String message) {
        // Uses the cancel and ok string resources as button labels, and the next overload adds
        // cancelable true.
        showConfirmDialog(dialogId, title, getString(R.string.dialog_cancel), getString(R.string.dialog_ok), message);
    }

    public void showConfirmDialog(int dialogId, String title, String negative, String positive, String message) {
        showConfirmDialog(dialogId, title, negative, positive, message, true);
    }

    public void showConfirmDialog(final int dialogId, String title, String negative, String positive, String message, boolean cancelable) {
        if (confirmDialogs == null) {
            confirmDialogs = new HashMap<>();
        }
        CustomDialog.MessageDialogBuilder builder = new CustomDialog.MessageDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Each button dismisses the dialog and reports its answer: positive true, negative false.
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setStatus(dialogId, true);

            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setStatus(dialogId, false);

            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        // Only a cancelable dialog reacts to back. That cancel also reports false, the same value
        // as the negative button.
        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setStatus(dialogId, false);

                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        if (dismissConfirmDialog(dialogId) != 0) {
            AppLog.error(logTag, "一个消息提示的对话框被自动关闭");
        }
        confirmDialogs.put(dialogId, dialog);
        dialog.show();
    }

    public int dismissConfirmDialog(int dialogId) {
        if (confirmDialogs == null) {
            return 0;
        }
        int count = 0;
        synchronized (confirmDialogs) {
            if (confirmDialogs.containsKey(dialogId)) {
                Dialog d = confirmDialogs.get(dialogId);
                d.dismiss();
                confirmDialogs.remove(dialogId);
                count++;
            }
        }
        return count;
    }

    private void setStatus(int dialogId, boolean enabled) {
        // The activity hook runs first. Kind 1 is then published, with enabled carrying the
        // answer.
        onConfirmResult(dialogId, enabled);
        Notifier.Payload payload = new Notifier.Payload(1, dialogId);
        payload.setEnabled(enabled);
        dialogEventSource.publish(payload);
    }

    public void onConfirmResult(int dialogId, boolean enabled) {

    }

    public void showLoadingDialog(int dialogId, @StringRes int msgResId) {
        // Loading dialogs shown through the shorter overloads can always be cancelled with back.
        showLoadingDialog(dialogId, getString(msgResId), true);
    }

    public synchronized void showLoadingDialog(int dialogId, String message) {
        showLoadingDialog(dialogId, message, true);
    }

    public synchronized void showLoadingDialog(final int dialogId, String message, boolean cancelable) {
        if (loadingDialogs == null) {
            loadingDialogs = new HashMap<>();
        }
        CustomDialog.LoadingDialogBuilder builder = new CustomDialog.LoadingDialogBuilder(this);
        builder.setMessage(message);
        Dialog dialog = builder.create();
        // Only a user cancel reports. dismissLoadingDialog and onDestroy close the dialog through
        // dismiss, which does not fire cancel listeners.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                notifyLoadingCancelled(dialogId, d);
            }
        });
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (dismissLoadingDialog(dialogId) != 0) {
            AppLog.error(logTag, "一个加载中的对话框被自动关闭");
        }
        loadingDialogs.put(dialogId, dialog);
        dialog.show();
    }

    public int dismissLoadingDialog(int dialogId) {
        if (loadingDialogs == null) {
            return 0;
        }
        int count = 0;
        synchronized (loadingDialogs) {
            if (loadingDialogs.containsKey(dialogId)) {
                Dialog d = loadingDialogs.get(dialogId);
                d.dismiss();
                loadingDialogs.remove(dialogId);
                count++;
            }
        }
        return count;
    }

    private void notifyLoadingCancelled(int dialogId, DialogInterface dialog) {
        onLoadingCancelled(dialogId, dialog);
        // Published as kind 2 after the activity's own two-argument hook.
        dialogEventSource.publish(new Notifier.Payload(2, dialogId));
    }

    public void onLoadingCancelled(int dialogId, DialogInterface dialog) {
    }

    public void showProgressDialog(int dialogId, @StringRes int titleResId, @StringRes int msgResId, @StringRes int hintResId) {
        showProgressDialog(dialogId, getString(titleResId), getString(msgResId), getString(hintResId));
    }

    public void showProgressDialog(int dialogId, String title, String message, String hint) {
        // The default input type is a password text field.
        showProgressDialog(dialogId, title, message, hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void showProgressDialogNoCancel(int dialogId, @StringRes int titleResId, @StringRes int hintResId) {
        showProgressDialogNoCancel(dialogId, getString(titleResId), getString(hintResId));
    }


    public void showProgressDialogNoCancel(int dialogId, String title, String hint) {
        // Same as the four-argument form, but the message is null.
        showProgressDialog(dialogId, title, null, hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void showProgressDialogWithType(int dialogId, @StringRes int titleResId, @StringRes int hintResId, int inputType) {
        showProgressDialog(dialogId, getString(titleResId), null, getString(hintResId), inputType);
    }

    public synchronized void showProgressDialog(final int dialogId, String title, String message, String hint, int inputType) {
        if (progressDialogs == null) {
            progressDialogs = new HashMap<>();
        }
        CustomDialog.InputDialogBuilder builder = new CustomDialog.InputDialogBuilder(this);
        builder.setTitle(title).setMessage(message).setHint(hint).setInputType(inputType);
        // The only result path is this confirm listener: there is no cancel listener, and
        // InputResult.confirmed tells whether the input was accepted.
        builder.setListener(new CustomDialog.InputDialogBuilder.OnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog.InputDialogBuilder.InputResult result) {
                result.dialog.dismiss();
                notifyProgressResult(dialogId, result);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (setCurrentPage(dialogId) != 0) {
            AppLog.error(logTag, "一个加载中的对话框被自动关闭");
        }
        progressDialogs.put(dialogId, dialog);
        dialog.show();
    }

    private int setCurrentPage(int dialogId) {
        // Returns 0 when no input dialog was ever stored; otherwise it dismisses and unmaps the
        // one with this id, returning 1, or returns 0 when none matches.
        if (progressDialogs == null) {
            return 0;
        }
        int count = 0;
        synchronized (progressDialogs) {
            if (progressDialogs.containsKey(dialogId)) {
                Dialog dialog = progressDialogs.get(dialogId);
                dialog.dismiss();
                progressDialogs.remove(dialogId);
                count++;
            }
        }
        return count;
    }

    private void notifyProgressResult(int dialogId, CustomDialog.InputDialogBuilder.InputResult result) {
        // The keyboard opened for the input field is hidden first; then the hook runs. Kind 3 is
        // published with enabled set to result.confirmed, and the label holds the entered text
        // only when confirmed.
        hideSoftInput();
        onProgressResult(dialogId, result);
        Notifier.Payload payload = new Notifier.Payload(3, dialogId);
        payload.setEnabled(result.confirmed);
        if (result.confirmed) {
            payload.setLabel(result.text);
        }
        dialogEventSource.publish(payload);
    }

    public void onProgressResult(int dialogId, CustomDialog.InputDialogBuilder.InputResult result) {
    }

    private DefaultTitleHolder titleHolder;

    @Override
    public int getTitleBarColor() {
        return getResources().getColor(R.color.title_bg);
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public int getRightStyle() {
        // Default title-bar style codes for activities are 1 right, 3 center and 0 left.
        return 1;
    }

    @Override
    public int getCenterStyle() {
        return 3;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterIconRes() {
        return 0;
    }

    @Override
    public String getCenterText() {
        return "";
    }

    @Override
    public String getRightText() {
        return "";
    }

    @Override
    public void onTitleBackClick() {
        // The title back button closes the activity by default.
        finish();
    }

    @Override
    public void onTitleRightClick() {
    }


    @Override
    public int getLeftStyle() {
        return 0;
    }


    public TextView getRightTextView(){
        // These accessors read the title holder directly, so they need the title bar set up.
        // Before setup or after onDestroy, titleHolder is null and they throw
        // NullPointerException.
        return titleHolder.textRight;
    }

    public ImageView getRightImageView(){
        return titleHolder.imageRight;
    }

    @Override
    public int getRightIconRes(){
        return 0;
    }

    public void setRightIconRes(int res){
        titleHolder.setRightStyle(res);
    }

    protected boolean isTitleBarEnabled() {
        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
