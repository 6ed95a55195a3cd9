/*
 * Reports how adding a chat turned out: the Chat on success, or the jid and port on error.
 */
package com.example.mvp.contract;

import com.example.bean.Chat;
import com.example.mvp.base.Releasable;

public interface ChatSearchView extends Releasable {

    void showChatAdded(Chat chat);

    void showChatError(String jid, int port);
}
