/*
 * The presenter reads the chat's key, jid, port and group flag from this view. It pushes back
 * services, a draft, chat lists and the remind result.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.Chat;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.BaseView;

import java.util.List;

public interface ChatView extends BaseView {

    String getChatKey();

    boolean isGroupChat();

    String getChatJid();

    int getChatPort();

    void showServices(ValueAddedService.FileVAS fileVAS, ValueAddedService.VoipVAS voipVAS);

    void showDraft(String title);

    void showChats(List<Chat> chats);

    void showChatsAndScroll(List<Chat> chats, boolean scrollBottom);

    /**
     * Takes a newMessage flag and a position named first along with the list.
     */
    void showChatsAt(boolean newMessage, List<Chat> chats, int first);

    void showRemindResult(boolean loading);

}
