/*
 * Base activity that ties an activity to its presenter. onCreate gets the presenter from the
 * subclass's initTitleBar and attaches this activity as its view. onDestroy detaches it, and that
 * releases the model. In between, service callbacks are passed to the model when it extends
 * ViewLifecycleCallbacks: bound becomes onResume, unbinding becomes onPause and lost becomes
 * onStop.
 */
package com.example.mvp.base;

import android.os.Bundle;

import com.example.base.SyimBaseActivity;
import com.example.log.AppLog;

/**
 * MVP模式BaseActivity， 自动处理以下功能：
 * <ul >
 *     <li>初始化Presenter</li>
 *     <li>绑定与解绑View</li>
 * </ul>
 * 
 * @param <V>
 *            View
 * @param <M>
 *            Model
 * @param <P>
 *            Presenter
 */
public abstract class BaseMvpActivity<V extends BaseView, M extends Releasable, P extends BasePresenter<V, M>> extends SyimBaseActivity {

    private final static String TAG2 = "BaseMvpActivity";

    /**
     * Presenter<br>
     */
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // model 由 presenter 在绑定 view 时创建，解绑时释放
        presenter = initTitleBar();
        try {
            // Only the cast to BaseView is checked at run time, because V is erased. If the
            // activity does not implement BaseView, the error is logged and the attach is skipped,
            // so the presenter has no view and no model.
            presenter.attachView((V) (BaseView) this);
        } catch (ClassCastException e) {
            e.printStackTrace();
            AppLog.error(TAG2, "Activity: " + this.getClass().getName() + " 未实现 View");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy releases the model while the activity is still alive.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * 子类实现中创建并返回 Presenter
     * 
     * @return Presenter
     */
    protected abstract P initTitleBar();

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // getModel is null before attach and after detach, so these hooks do nothing in those
        // windows.
        if (presenter != null && presenter.getModel() != null && presenter.getModel() instanceof ViewLifecycleCallbacks<?>)
            ((ViewLifecycleCallbacks<?>) presenter.getModel()).onResume();
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        if (presenter != null && presenter.getModel() != null && presenter.getModel() instanceof ViewLifecycleCallbacks<?>) {
            ((ViewLifecycleCallbacks<?>) presenter.getModel()).onPause();
        }
    }

    @Override
    protected void onServiceLost() {
        super.onServiceLost();
        if (presenter != null && presenter.getModel() != null && presenter.getModel() instanceof ViewLifecycleCallbacks<?>)
            ((ViewLifecycleCallbacks<?>) presenter.getModel()).onStop();
    }

}
