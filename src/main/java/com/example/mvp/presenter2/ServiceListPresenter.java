/*
 * Presenter for a ShareView backed by an InvitationCodePresenter used as a GroupNameView. The show
 * methods and getService3 go to the view when one is attached. refresh, saveItem, clearItems and
 * loadMore each call one GroupNameView method on the model.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.GroupNameView;
import com.example.mvp.presenter.InvitationCodePresenter;
import com.example.mvp.view.activity.contract.ShareView;
import com.example.service.smack.SmackBridge;

import java.util.List;

public class ServiceListPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected GroupNameView buildModel() {
        return new InvitationCodePresenter(ServiceListPresenter.this);
    }
    /**
     * showItemAlt, showItems and showItem reach showStatus, showList and showText on the view.
     */
    public void showItemAlt(String str) {
        ShareView shareView = (ShareView) getView();
        if (shareView != null) {
            shareView.showStatus(str);
        }
    }
    public void showItems(List<String> list) {
        ShareView shareView = (ShareView) getView();
        if (shareView != null) {
            shareView.showList(list);
        }
    }
    /**
     * Unlike the getService overrides in sibling presenters, this method is named getService3 and
     * returns the view's refresh result as a SmackBridge; it returns null without a view.
     */
    public SmackBridge getService3() {
        ShareView shareView = (ShareView) getView();
        if (shareView != null) {
            return shareView.refresh();
        }
        return null;
    }
    public void refresh() {
        GroupNameView contract = (GroupNameView) model;
        contract.dismissProgress();
    }
    public void saveItem(String str, String str2) {
        GroupNameView mode = (GroupNameView) model;
        mode.showGroupName(str, str2);
    }
    /**
     * clearItems calls the model's showLoading and loadMore calls showEmpty; trace each by the
     * model method it reaches, not by the presenter name.
     */
    public void clearItems() {
        GroupNameView contract = (GroupNameView) model;
        contract.showLoading();
    }
    public void loadMore() {
        GroupNameView contract = (GroupNameView) model;
        contract.showEmpty();
    }
    public void showItem(String str) {
        ShareView shareView = (ShareView) getView();
        if (shareView != null) {
            shareView.showText(str);
        }
    }
}
