package com.example.mvp.presenter2;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ContactView;
import com.example.mvp.presenter.ChatHistoryPresenter;
import com.example.mvp.view.activity.contract.ChatView;

import java.util.List;

/**
 * The view is a ChatView and the model a ChatHistoryPresenter used as ContactView. Model calls do
 * no null check; view calls are skipped while no view is attached.
 */
public class ChatPresenter2 extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ContactView buildModel() {
        return new ChatHistoryPresenter(ChatPresenter2.this);
    }
    public void loadChats() {
        ContactView contractx = (ContactView) model;
        contractx.dismissProgress();
    }
    public void showChats(List<Chat> list) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showChats(list);
        }
    }
    public void loadOlderChats() {
        ContactView chatView = (ContactView) model;
        chatView.scrollToBottom();
    }
    public void refreshChats() {
        ContactView chatView = (ContactView) model;
        chatView.clearChats();
    }
    public void showChatsAt(boolean show, List<Chat> list, int position) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showChatsAt(show, list, position);
        }
    }
    /**
     * Returns the view's isGroupChat value, or false when no view is attached.
     */
    public boolean isEmpty() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.isGroupChat();
        }
        return false;
    }
    /**
     * Returns the view's getChatPort value, or 0 when no view is attached.
     */
    public int getCount() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.getChatPort();
        }
        return 0;
    }
    /**
     * Null when no view is attached.
     */
    public String getTitle() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.getChatJid();
        }
        return null;
    }
    public void deleteChat(Chat chat) {
       ContactView chatView= (ContactView) model;
        chatView.showChat(chat);
    }
    public void onChatRevoked(Chat chat) {
        ContactView chatView= (ContactView) model;
        chatView.showChatDeleted(chat);
    }
    public void init(boolean show, String message, int position) {
        ContactView chatView= (ContactView) model;
        chatView.showSendResult(show, message, position);
    }
    public void saveDraft(boolean show, String message, int position, String extra) {
        ContactView chatView= (ContactView) model;
        chatView.showMediaResult(show, message, position, extra);
    }
    /**
     * Passes the text to the view's showDraft.
     */
    public void showError(String message) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showDraft(message);
        }
    }
    public void loadValueAddedServices(String chatJid) {
        // Reads the model through getModel() rather than the field; either way it must be a
        // ContactView.
        ContactView chatView = (ContactView) getModel();
        chatView.showText(chatJid);
    }
    public void showVas(ValueAddedService.FileVAS fileVAS, ValueAddedService.VoipVAS voipVAS) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showServices(fileVAS, voipVAS);
        }
    }
    public void showLoading(boolean loading) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showRemindResult(loading);
        }
    }
    public void requestVoipRemind(String message2, int position2) {
        ContactView chatView = (ContactView) getModel();
        chatView.showMessage(message2, position2);
    }
    public void showChatsAppend(List<Chat> list, boolean show) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showChatsAndScroll(list, show);
        }
    }
    /**
     * Returns the view's getChatKey value, or null without a view.
     */
    public String getCurrentJid() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.getChatKey();
        }
        return null;
    }
    /**
     * A received file that is gone from the device is shown as deleted (status 212).
     */
    public void markFileDeleted(final String packageId) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                ChatUtil.updateChatMessageStatus(packageId, 212);
            }
        });
    }
}
