/*
 * Operations on a paged chat list: loading the first or older pages, deleting or revoking chats,
 * drafts kept per room flag, jid and port, and value-added service lookups.
 */
package com.example.mvp.contract;

import com.example.bean.Chat;
import com.example.mvp.base.Releasable;

public interface ContactView extends Releasable {

    void loadFirstPage();

    void loadOlderPage();

    void deleteChat(Chat chat);

    void revokeChat(Chat chat);

    void loadDraft(boolean isRoom, String jid, int port);

    void saveDraft(boolean isRoom, String jid, int port, String stikynot);

    void loadValueAddedServices(String jid);

    void requestVoipRemind(String jid, int port);

    void reloadPages();
}
