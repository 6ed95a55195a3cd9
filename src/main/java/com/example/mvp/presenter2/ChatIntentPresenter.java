/*
 * Connects a UserSearchView to the ShareIntentPresenter from buildModel. parseChat and refresh
 * delegate to the model as ChatIntentView calls, and showUsers hands a user list back to the view
 * when one is attached.
 */
package com.example.mvp.presenter2;

import android.content.Intent;

import com.example.bean.Chat;
import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ChatIntentView;
import com.example.mvp.presenter.ShareIntentPresenter;
import com.example.mvp.view.activity.contract.UserSearchView;

import java.util.List;

public class ChatIntentPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }

    protected ChatIntentView buildModel() {
        return new ShareIntentPresenter(ChatIntentPresenter.this);
    }

    /**
     * The result comes straight from the model's parseChat, so what happens for a null or
     * unrecognised intent is decided by the model.
     */
    public Chat parseChat(Intent intent) {
        ChatIntentView chatIntentView = (ChatIntentView) model;
        return chatIntentView.parseChat(intent);
    }

    public void refresh() {
        ChatIntentView chatIntentView = (ChatIntentView) model;
        chatIntentView.dismissProgress();
    }

    public void showUsers(List<User> list) {
        UserSearchView userSearchView = (UserSearchView) getView();
        if (userSearchView != null) {
            userSearchView.showUsers(list);
        }
    }
}
