/*
 * Presenter for a MainServerView backed by a LoginPresenter used as a LoginView. showList and
 * getAdapter reach the view when it is attached, and refresh calls the model's dismissProgress.
 */
package com.example.mvp.presenter2;

import com.example.adapter.MainServerAdapter;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.LoginView;
import com.example.mvp.presenter.impl.LoginPresenter;
import com.example.mvp.view.fragment.contract.MainServerView;

public class MainServerPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected LoginView buildModel() {
        return new LoginPresenter(MainServerPresenter.this);
    }
    public void showList() {
        MainServerView mainServerView = (MainServerView) getView();
        if (mainServerView != null) {
            mainServerView.refreshList();
        }
    }

    /**
     * Returns the view's MainServerAdapter, or null when no view is attached; callers must check
     * for null before using it.
     */
    public MainServerAdapter getAdapter() {
        MainServerView mainServerView = (MainServerView) getView();
        if (mainServerView != null) {
            return mainServerView.getMainServerAdapter();
        }
        return null;
    }

    public void refresh() {
        LoginView loginView = (LoginView) model;
        loginView.dismissProgress();
    }
}
