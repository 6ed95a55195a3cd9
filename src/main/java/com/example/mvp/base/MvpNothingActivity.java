/*
 * Base activity without its own presenter. initTitleBar returns EmptyPresenter.getInstance(), and
 * subclasses can change this by overriding createEmptyPresenter. It implements BaseView, so the
 * cast in onCreate succeeds.
 */
package com.example.mvp.base;

import com.example.mvp.presenter2.EmptyPresenter;

public abstract class MvpNothingActivity extends BaseMvpActivity implements BaseView {

    @Override
    protected BasePresenter initTitleBar() {
        return this.createEmptyPresenter();
    }

    protected EmptyPresenter createEmptyPresenter() {
        return EmptyPresenter.getInstance();
    }

}
