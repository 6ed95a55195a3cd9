/*
 * Fragment version of BaseMvpActivity. onCreate gets the presenter from createPresenter and
 * attaches this fragment as its view. onDestroy detaches it, which releases the model. Service
 * bound, unbinding and disconnected events reach a ViewLifecycleCallbacks model as onResume,
 * onPause and onStop. The subclass must implement its view interface.
 */
package com.example.mvp.base;

import android.os.Bundle;

import com.example.base.BaseFragment;
import com.example.log.AppLog;

/***
 * 作用说明，参考{@link BaseMvpActivity}
 *
 * @param <V>
 * 		View
 * @param <M>
 * 		Model
 * @param <P>
 * 		Presenter
 */
public abstract class BaseMvpFragment<V extends BaseView, M extends Releasable, P extends BasePresenter<V, M>> extends BaseFragment {

    private final static String TAG = BaseMvpActivity.class.getSimpleName();

    /**
     * Presenter<br>
     */
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, because attachView is called on it right away.
        presenter = createPresenter();
        try {
            // Only the BaseView cast is checked at run time. If it fails, the error is logged and
            // the presenter stays without a view or model.
            presenter.attachView((V) (BaseView) this);
        } catch (ClassCastException e) {
            e.printStackTrace();
            AppLog.error(TAG, "Activity: " + this.getClass().getName() + " 未实现 View");
        }
    }

    protected abstract P createPresenter();

    /**
     * Detaches in onDestroy, pairing with the attach in onCreate, so a view recreated from the
     * back stack still has its presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // The model is null outside attach and detach, so the forwarding is skipped then.
        if (presenter != null && presenter.getModel() != null && presenter.getModel() instanceof ViewLifecycleCallbacks<?>)
            ((ViewLifecycleCallbacks<?>) presenter.getModel()).onResume();
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        if (presenter != null && presenter.getModel() != null && presenter.getModel() instanceof ViewLifecycleCallbacks<?>)
            ((ViewLifecycleCallbacks<?>) presenter.getModel()).onPause();
    }

    @Override
    protected void onServiceDisconnected2() {
        super.onServiceDisconnected2();
        if (presenter != null && presenter.getModel() != null && presenter.getModel() instanceof ViewLifecycleCallbacks<?>)
            ((ViewLifecycleCallbacks<?>) presenter.getModel()).onStop();
    }

}
