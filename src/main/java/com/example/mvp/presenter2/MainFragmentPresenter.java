/*
 * Presenter for a MainView backed by a ServerViewPresenter. showTab, selectTab and getContentId
 * work on the view's current page, badge and container. refresh, clearTabs and loadTab call
 * ServerView methods on the model.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ServerView;
import com.example.mvp.presenter.impl.ServerViewPresenter;
import com.example.mvp.view.activity.contract.MainView;
import com.example.syim.R;

public class MainFragmentPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ServerView buildModel() {
        return new ServerViewPresenter(MainFragmentPresenter.this);
    }
    public void showTab(int main) {
        if (getView() != null) {
            MainView mainView = (MainView) getView();
            mainView.setCurrentPage(main);
        }
    }
   /**
    * Falls back to the layout id R.id.mainFragmentContent when no view is attached, so callers
    * receive an id either way.
    */
   public int getContentId() {
        if (getView() != null) {
            MainView mainView = (MainView) getView();
            return mainView.getContainerId();
        }
        return R.id.mainFragmentContent;
    }
    public void refresh() {
        ServerView mode = (ServerView) model;
        mode.dismissProgress();
    }

    /**
     * Calls the view's setBadge with the position; despite its name, this method does not change
     * the current page.
     */
    public void selectTab(int position) {
        MainView mainView = (MainView) getView();
        if (mainView != null) {
            mainView.setBadge(position);
        }
    }

    public void clearTabs() {
        ServerView mode = (ServerView) model;
        mode.showEmpty();
    }

    public void loadTab(int index) {
        ServerView serverView = (ServerView) model;
        serverView.showIndex(index);
    }
}
