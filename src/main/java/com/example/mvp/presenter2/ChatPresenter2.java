/*
 * Drives a chat screen. Paging, deletion, revocation, drafts, value-added services and VoIP
 * reminders are sent to the ChatHistoryPresenter built in buildModel as ContactView calls. Results
 * come back through the show methods to the ChatView. Getters such as isGroupChat, getChatJid and
 * getCurrentJid read the current chat from the view, and return false or null when none is
 * attached. Every view access checks for null first, while model calls cast model or getModel()
 * directly.
 */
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

public class ChatPresenter2 extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ContactView buildModel() {
        return new ChatHistoryPresenter(ChatPresenter2.this);
    }
    /**
     * loadChats, loadOlderChats and refreshChats map to the model's loadFirstPage, loadOlderPage
     * and reloadPages. Any paging state lives in the model, not in this presenter.
     */
    public void loadChats() {
        ContactView history = (ContactView) model;
        history.loadFirstPage();
    }
    public void showChats(List<Chat> list) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showChats(list);
        }
    }
    public void loadOlderChats() {
        ContactView history = (ContactView) model;
        history.loadOlderPage();
    }
    public void refreshChats() {
        ContactView history = (ContactView) model;
        history.reloadPages();
    }
    /**
     * Passes the flag first, then the list and a position, to the view's showChatsAt.
     * showChatsAppend instead calls showChatsAndScroll with the list first and then the flag.
     */
    public void showChatsAt(boolean show, List<Chat> list, int position) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showChatsAt(show, list, position);
        }
    }
    /**
     * Without a view the answer is false, the same result as for a non-group chat.
     */
    public boolean isGroupChat() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.isGroupChat();
        }
        return false;
    }
    /**
     * Returns the view's getChatPort value, or 0 when no view is attached.
     */
    public int getChatPort() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.getChatPort();
        }
        return 0;
    }
    /**
     * Returns null when no view is attached, so callers must handle a null jid.
     */
    public String getChatJid() {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            return chatView.getChatJid();
        }
        return null;
    }
    /**
     * Deletion and revocation are handled entirely by the model; this class keeps no chat list of
     * its own.
     */
    public void deleteChat(Chat chat) {
       ContactView history = (ContactView) model;
        history.deleteChat(chat);
    }
    public void onChatRevoked(Chat chat) {
        ContactView history = (ContactView) model;
        history.revokeChat(chat);
    }
    public void loadDraft(boolean isRoom, String jid, int port) {
        ContactView history = (ContactView) model;
        history.loadDraft(isRoom, jid, port);
    }
    /**
     * The draft text travels as stikynot and is passed unchanged to the model's saveDraft,
     * including a null or empty value.
     */
    public void saveDraft(boolean isRoom, String jid, int port, String stikynot) {
        ContactView history = (ContactView) model;
        history.saveDraft(isRoom, jid, port, stikynot);
    }
    /**
     * Passes the text to the view's showDraft.
     */
    public void showDraft(String stikynot) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showDraft(stikynot);
        }
    }
    /**
     * Reads the model through getModel() rather than the model field, as requestVoipRemind does;
     * the other model calls in this class read model directly.
     */
    public void loadValueAddedServices(String chatJid) {
        ContactView history = (ContactView) getModel();
        history.loadValueAddedServices(chatJid);
    }
    /**
     * Both service objects are forwarded together to the view's showServices, even if either one
     * is null.
     */
    public void showVas(ValueAddedService.FileVAS fileVAS, ValueAddedService.VoipVAS voipVAS) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showServices(fileVAS, voipVAS);
        }
    }
    /**
     * Forwards the reminded flag to showRemindResult; the flag is dropped if no view is attached.
     */
    public void showRemindResult(boolean reminded) {
        ChatView chatView = (ChatView) getView();
        if (chatView != null) {
            chatView.showRemindResult(reminded);
        }
    }
    public void requestVoipRemind(String jid, int port) {
        ContactView history = (ContactView) getModel();
        history.requestVoipRemind(jid, port);
    }
    /**
     * Calls the view's showChatsAndScroll, not a view method named showChatsAppend, so search the
     * view under that name.
     */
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
        // The status update runs inside a Runnable handed to SyimApp.post, so when it runs is
        // decided by SyimApp.post, not by this method. packageId is final so the anonymous
        // Runnable can capture it.
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                ChatUtil.updateChatMessageStatus(packageId, 212);
            }
        });
    }
}
