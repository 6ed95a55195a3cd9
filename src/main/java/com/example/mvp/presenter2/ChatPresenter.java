/*
 * Sends outgoing chats and chat requests to a ChatSearchPresenter model typed as ChatSearchView,
 * and hands single messages or chat lists to the attached ChatMessageView, skipping the call when
 * no view is attached. Model calls cast the model field without a null check, so they throw if the
 * model field is null.
 */
package com.example.mvp.presenter2;

import com.example.bean.Chat;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ChatSearchView;
import com.example.mvp.model.impl.ChatSearchPresenter;
import com.example.mvp.view.activity.contract.ChatMessageView;

import java.util.List;

public class ChatPresenter extends BasePresenter {



    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected ChatSearchView newModel(){
        return new ChatSearchPresenter(this);
    }

    public void sendChat(Chat chat) {
        ((ChatSearchView) this.model).showChatAdded(chat);
    }

    public void showMessage(Chat chat, String name) {
        ChatMessageView view = (ChatMessageView) this.getView();
        if(view != null)
            view.showMessage(chat, name);
    }

    public void requestChats(String chat, int appBus) {
        ((ChatSearchView) this.model).showChatError(chat, appBus);
    }

    public void showChats(List<Chat> chats) {
        ChatMessageView view = (ChatMessageView) this.getView();
        if(view != null)
            view.showChats(chats);
    }
}
