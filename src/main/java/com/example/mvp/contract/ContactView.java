package com.example.mvp.contract;

import com.example.bean.Chat;
import com.example.mvp.base.Releasable;

public interface ContactView extends Releasable {

    void dismissProgress();

    void scrollToBottom();

    void showChat(Chat chat);

    void showChatDeleted(Chat chat);

    void showSendResult(boolean isRoom, String jid, int port);

    void showMediaResult(boolean isRoom, String jid, int port, String stikynot);

    void showText(String jid);

    void showMessage(String jid, int port);

    void clearChats();
}
