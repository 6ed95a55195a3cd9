/*
 * Presenter for a MessageSendView backed by a BackupPresenter used as a UserTagView. loadSession
 * passes a chat jid to the model's showTag, and showSession asks the view to send a message.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserTagView;
import com.example.mvp.presenter.BackupPresenter;
import com.example.mvp.view.activity.contract.MessageSendView;

public class SessionPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected UserTagView buildModel() {
        return new BackupPresenter(SessionPresenter.this);
    }
    public void loadSession(String mChatJid) {
        UserTagView userTagView = (UserTagView) model;
        userTagView.showTag(mChatJid);
    }
    /**
     * The three strings pass unchanged to sendMessage; nothing is sent when no view is attached.
     */
    public void showSession(String message, String chatJid, String messageKey) {
        MessageSendView messageSendView = (MessageSendView) getView();
        if (messageSendView != null) {
            messageSendView.sendMessage(message, chatJid, messageKey);
        }
    }
}
