/*
 * Provides one eagerly created, shared presenter typed with BaseView and Releasable that has no
 * model, because createModel returns null. The private constructor leaves getInstance as the way
 * to obtain it.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseView;
import com.example.mvp.base.Releasable;

public class EmptyPresenter extends BasePresenter<BaseView,Releasable> {

    private static final EmptyPresenter INSTANCE = new EmptyPresenter();

    public static EmptyPresenter getInstance() {
        return INSTANCE;
    }

    private EmptyPresenter() {

    }

    @Override
    protected Releasable createModel() {
        return null;
    }
}
