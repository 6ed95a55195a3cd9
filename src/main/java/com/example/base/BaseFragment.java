/*
 * Base for fragments hosted in a SyimBaseActivity. It inflates the layout from getLayoutId and
 * binds views with ButterKnife. It can also set up a title bar, the status bar through
 * ImmersionBar, and a WeakMessageHandler. Between onViewCreated and onDestroyView it registers an
 * Observer with the host activity's dialog notifier, so dialogs the activity shows report back to
 * the onMessageDialogDismissed, onConfirmResult and onLoadingCancelled hooks. It saves its hidden
 * flag across recreation and forwards hidden changes to child fragments, while service access
 * comes from ServiceFragment through getService2.
 */
package com.example.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.example.base.handler.MessageCallback;
import com.example.base.handler.WeakMessageHandler;
import com.example.log.AppLog;
import com.example.m.observer.Notifier;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 所有fragment的父类
 */

public abstract class BaseFragment extends ServiceFragment implements TitleBarConfig, MessageCallback {
    private final String className = BaseFragment.class.getSimpleName();
    private boolean titleInitialized = false;
    private DefaultTitleHolder titleHolder;
    private WeakMessageHandler handler;
    private ImmersionBar immersionBar;
    // 关闭了对话框之后，的后续操作时，有接口可以被调用，匿名类来实现
    private Observer dialogObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (!(arg instanceof Notifier.Payload)) {
                return;
            }
            Notifier.Payload payload = (Notifier.Payload) arg;
            if (payload.getServerId() == 0) {// 信息提示的对话框关闭
                onMessageDialogDismissed(payload.getPort());
            } else if (payload.getServerId() == 1) {// 确认提示的对话框中点击了按钮
                onConfirmResult(payload.getPort(), payload.isEnabled());
            } else if (payload.getServerId() == 2) {// 等待提示的对话框被取消
                onLoadingCancelled(payload.getPort());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved hidden flag is re-applied with a transaction, so a fragment
        // saved while hidden is hidden again. With no saved state, no transaction is committed.
        if (savedInstanceState != null) {  //恢复以前用户按home键，离开应用后回来时的数据
            boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();

        }
        // The handler exists only when a subclass returns true from isHandlerEnabled; otherwise
        // getHandler returns null.
        if (isHandlerEnabled()) {
            handler = new WeakMessageHandler(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前的隐藏状态
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    // 将隐藏状态的变化分发给子Fragment
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the new flag to every child fragment so nested fragments follow the parent
        // being shown or hidden. A null or empty list forwards nothing.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    protected abstract int getLayoutId();

    protected boolean isHandlerEnabled() {
        return false;
    }

    protected Handler getHandler() {
        return handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The title bar is then looked up inside this inflated view, not in the
        // activity's content view.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        if (isTitleBarEnabled()) {
            setupTitleBar(view);
        }
        return view;
    }

    protected boolean isImmersionEnabled() {
        return true;
    }

    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so a destroyed view gets no further dialog
        // callbacks.
        getBaseActivity().removeDialogObserver(dialogObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (isImmersionEnabled()) {
            immersionBar = ImmersionBar.with(this);
            setupImmersionBar(immersionBar);
        }
        super.onViewCreated(view, savedInstanceState);
        // Dialog events reach this fragment only from here until onDestroyView.
        getBaseActivity().addDialogObserver(dialogObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @CallSuper
    protected void setupImmersionBar(ImmersionBar bar) {
        // Dark status bar icons with 0.2 alpha and the host activity's status bar color resource,
        // so fragment screens match the activity. Overrides must call super.
        boolean statusBarFontDark = true;
        bar.statusBarDarkFont(statusBarFontDark, 0.2f).fitsSystemWindows(true).statusBarColor(getBaseActivity().getStatusBarColor()).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
    }

    protected void setupTitleBar(View root) {
        initTitleBar(root);
    }

    private void initTitleBar(View root) {
        // A new holder is made on each call. titleInitialized becomes true only if bind finds the
        // title views in root; otherwise an error is logged and the flag stays false.
        titleHolder = new DefaultTitleHolder(this);
        boolean result = titleHolder.bind(root);
        if (result) {
            titleHolder.refresh();
            titleInitialized = true;
        } else {
            AppLog.error(className, "初始化标题栏失败");
        }
    }

    public SyimBaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a SyimBaseActivity, which every
        // dialog observer call above relies on.
        return (SyimBaseActivity) getActivity();
    }

    public SmackBridge getService2() {
        // Returns null unless this fragment binds a service and the connection is live, as
        // ServiceFragment.getService decides.
        return getService();
    }

    @Override
    public void dispatch(Message msg) {
    }

    @Override
    public int getTitleBarColor() {
        return getResources().getColor(R.color.title_bg);
    }


    @Override
    public String getTitleText() {
        return "";
    }


    @Override
    public void onTitleBackClick() {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public int getRightStyle() {
        // Default style codes for fragments are 3 for the left, center and right slots. The
        // activity defaults differ, with 0 left and 1 right.
        return 3;
    }

    @Override
    public int getCenterStyle() {
        return 3;
    }


    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    // 右侧文字
    @Override
    public int getCenterIconRes() {
        return 0;
    }

    @Override
    public String getCenterText() {
        return "";
    }

    @Override
    public int getRightIconRes() {
        return 0;
    }

    // 右侧图标的描述
    @Override
    public String getRightText() {
        return "";
    }

    @Override
    public int getLeftStyle()
    {
        return 3;
    }

    /**
     * 信息提示框被关闭
     */

    public void onMessageDialogDismissed(int dialogId) {

    }

    /**
     * Called for kind-2 payloads, when the user cancels a loading dialog shown by the host
     * activity. Takes only the dialog id, unlike the activity's two-argument hook.
     */
    public void onLoadingCancelled(int dialogId) {

    }

    /**
     * enabled is true for the positive button and false for the negative button or a back cancel.
     */
    public void onConfirmResult(int dialogId, boolean enabled) {

    }
}
