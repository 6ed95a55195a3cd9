/*
 * Presenter shows one chat with a chat type holder string, a list of chats, or plain text.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.Chat;
import com.example.mvp.base.BaseView;

import java.util.List;

public interface ChatMessageView extends BaseView {

    void showMessage(Chat chat, String chatTypeHolder);

    void showChats(List<Chat> chats);

    void showText(String text);
}
