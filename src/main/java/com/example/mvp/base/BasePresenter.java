/*
 * Links a view and a model. attachView keeps the view weakly and creates the model through
 * createModel. detachView releases the model and drops both. getActivity and getService reach the
 * host through the view.
 */
package com.example.mvp.base;

import com.example.base.SyimBaseActivity;
import com.example.log.AppLog;
import com.example.service.smack.SmackBridge;

import java.lang.ref.WeakReference;

/**
 * <p>
 * MVP模式，Presenter基类，主要用于对View和Model建立联系
 * 
 * @param <V>
 *      View
 * @param <M>
 *      Model
 */

public abstract class BasePresenter<V extends BaseView, M extends Releasable> {
	private static final String TAG = "d";


	public BasePresenter() {
		super();
	}

	protected WeakReference<V> viewRef;
	protected M model;

	private String viewName;

	{
		model = getModel();
	}

	public void attachView(V view) {
		if (view == null) {
			throw new NullPointerException("view cannot be null");
		}
		viewName = view.getClass().getSimpleName();
		viewRef = new WeakReference<>(view);
		// The model is created after viewRef is set, so createModel can already reach the view
		// through getView.
		model = createModel();
	}

	public void detachView() {
		if (viewRef != null)
			viewRef.clear();
		viewRef = null;
		// After release, getModel returns null until the next attach.
		if (model != null)
			model.release();
		model = null;
	}

	/**
	 * Returns null after detach or before attach, and logs viewName in that case. It also returns
	 * null once the weakly held view has been collected, so callers must check.
	 */
	protected V getView() {
		if (viewRef != null) {
			return viewRef.get();
		}
		AppLog.error(TAG, "当前view: '" + viewName + "' 已被销毁，不能获取");
		return null;
	}

    /**
     * Both getActivity and getService return null when the view is gone.
     */
    public SyimBaseActivity getActivity(){
        if(getView() != null){
            return getView().getBaseActivity();
        }
        return null;
    }

    public SmackBridge getService(){
        if(getView() != null){
            return getView().getService2();
        }
        return null;
    }
	/**
	 * 创建Model
	 * 
	 * @return M
	 *             Model对象
	 */
	protected abstract M createModel();

	protected M getModel() {
		return model;
	}

}
