/*
 * Base for models tied to a presenter. It reaches the service through the presenter's view and
 * offers empty release, onResume, onPause and onStop hooks, which the MVP base classes call on
 * service events.
 */
package com.example.mvp.base;

import com.example.service.smack.SmackBridge;

public abstract class ViewLifecycleCallbacks<P extends BasePresenter> implements Releasable {

    protected P presenter;

    public ViewLifecycleCallbacks(P presenter) {
        this.presenter = presenter;
    }

    /**
     * 从View获取Service对象
     */
    protected SmackBridge getService() {
        // Returns null once the view is gone.
        if (presenter.getView() != null)
            return presenter.getView().getService2();
        else
            return null;
    }

    @Override
    public void release() {}

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

}
