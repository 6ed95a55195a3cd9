/*
 * Pages through a chat's history ten messages at a time. It also deletes and revokes messages,
 * loads and saves per-contact drafts, fetches value-added-service info and requests a VoIP
 * reminder. loadFirstPage sets chatCount, maxChatId, pageCount and lastPageSize and starts at the
 * highest page number; loadOlderPage and reloadPages read that state, so loadFirstPage has to run
 * first. Work runs in Runnables passed to SyimApp.post, and results go back through the
 * presenter's show methods. Each full load ends with markChatsRead.
 */
package com.example.mvp.presenter;

import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.VASUtil;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ChatView;
import com.example.mvp.presenter2.ChatPresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室页面---管理有关聊天的所有操作
 *
 */

public class ChatHistoryPresenter extends ViewLifecycleCallbacks<ChatPresenter2> implements ChatView {

    /**
     * Total chats for the current jid across all ports (-1); refreshed only in loadFirstPage.
     */
    private int chatCount;

    /**
     * This is the highest chat id when loadFirstPage ran; every later page query passes it, so
     * pages are read against the same bound as the counts.
     */
    private int maxChatId;

    //分页大小
    private final static int PAGE_SIZE = 10;

    private int pageCount; //共有几页

    private int lastPageSize; //最后一页条数,如果为0则是整页

    private int currentPage; //当前页码,大于等于1

    public ChatHistoryPresenter(ChatPresenter2 target) {
        super(target);

    }

    private String getChatJid() {
        return presenter.getCurrentJid();
    }

    @Override
    public void loadFirstPage() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                chatCount = ChatUtil.getChatCountByJidAndPort(getChatJid(), -1);
                maxChatId = ChatUtil.getChatMaxIdByJidAndPort(getChatJid());
                // This is the ceiling of chatCount / PAGE_SIZE: 23 chats give 3 pages with
                // lastPageSize 3, and 20 chats give 2 pages with lastPageSize 0.
                pageCount = (chatCount % PAGE_SIZE == 0) ? (chatCount / PAGE_SIZE) : (chatCount / PAGE_SIZE + 1);
                lastPageSize = chatCount % PAGE_SIZE;
                // With no chats an empty list is still shown, and currentPage keeps its old value.
                if (pageCount == 0) {
                    List<Chat> items = new ArrayList<>();
                    setChats(items);
                } else {
                    currentPage = pageCount;
                    // The offset argument pageCount - currentPage is 0 here and grows by one with
                    // each older page.
                    List<Chat> items = ChatUtil.getChats(getChatJid(), maxChatId, pageCount - currentPage, PAGE_SIZE);
                    setChats(items);
                }
                markChatsRead();
            }
        });
    }

    @Override
    public void loadOlderPage() {
        // This guard reads the paging fields before posting; at page 1, or with no chats, it
        // reports that nothing more exists through displayChats(false, null, 0).
        if (pageCount == 0 || currentPage == 1) {
            //到底部了
            displayChats(false, null, 0);
            return;
        }
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                currentPage--;
                // For 23 chats, the first call moves currentPage from 3 to 2 with offset 1 and the
                // second from 2 to 1 with offset 2; a third call stops at the guard.
                List<Chat> items = ChatUtil.getChats(getChatJid(), maxChatId, pageCount - currentPage, PAGE_SIZE);

                int selection;

                // Page 1 is the partial page, so its size is the selection, e.g. 3 for 23 chats. A
                // full page 1 (lastPageSize 0) gives PAGE_SIZE.
                if (currentPage == 1 && lastPageSize != 0) {
                    selection = lastPageSize;
                } else {
                    selection = PAGE_SIZE;
                }
                displayChats(true, items, selection);
            }
        });
    }

    /**
     * append, items and selection go unchanged to showChatsAt; selection is the size of the
     * fetched page as worked out in loadOlderPage.
     */
    public void displayChats(boolean append, List<Chat> items, int selection){
        //显示消息
        presenter.showChatsAt(append, items, selection);
    }

    @Override
    public void deleteChat(final Chat chat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Deletes by package ID and reports nothing back, so the list on screen is not
                // refreshed from here.
                ChatUtil.deleteChatByPackageId(chat.getPackageID());
            }
        });
    }

    @Override
    public void revokeChat(final Chat chat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // revocationMessage receives the whole Chat; as with deleteChat, no result is
                // returned to the presenter.
                ChatUtil.revocationMessage(chat);
            }
        });
    }

    @Override
    public void loadDraft(final boolean isRoom, final String jid, final int port) {
        // Passes the room or roster stikynot to showDraft. It passes null when jid is empty, port
        // is 0 or no record exists.
        if (!TextUtils.isEmpty(jid) && port != 0) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    if (isRoom) {
                        Room room = RoomUtil.getRoom(jid, port);
                        if (room != null) {
                            presenter.showDraft(room.getStikynot());
                        } else {
                            presenter.showDraft(null);
                        }
                    } else {
                        Roster roster = RosterUtil.getRoster(jid, port);
                        if (roster != null) {
                            presenter.showDraft(roster.getStikynot());
                        } else {
                            presenter.showDraft(null);
                        }
                    }
                }
            });
        } else {
            // This branch calls showDraft directly, not through SyimApp.post.
            presenter.showDraft(null);
        }

    }

    @Override
    public void saveDraft(final boolean isRoom, final String jid, final int port, final String stikynot) {
        // An empty jid or port 0 skips the save without any callback, using the same guard as
        // loadDraft.
        if (!TextUtils.isEmpty(jid) && port != 0) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    if (isRoom) {
                        // isRoom picks whether the room or the roster record stores the text.
                        RoomUtil.setStikynot(jid, port, stikynot);
                    } else {
                        RosterUtil.setStikynot(jid, port, stikynot);
                    }
                }
            });
        }

    }

    @Override
    public void loadValueAddedServices(final String jid) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // 获取文件和语音的增值服务信息
                ValueAddedService.FileVAS fileVas = (ValueAddedService.FileVAS) VASUtil.getVas(jid, "C02");
                // Two lookups by service code, file first and then VoIP; showVas receives both
                // together.
                ValueAddedService.VoipVAS asyncVoipVas = (ValueAddedService.VoipVAS) VASUtil.getVas(jid, "C03");
                presenter.showVas(fileVas, asyncVoipVas);
            }
        });
    }

    @Override
    public void requestVoipRemind(final String jid, final int port) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including one from a missing admin, reports false through
                    // showRemindResult.
                    Roster admin = RosterUtil.getSubServerAdmin(jid, port);
                    // The service is taken from presenter.getActivity() when the Runnable runs,
                    // and sendVoipReminder gets the admin's server id and jid.
                    presenter.showRemindResult(presenter.getActivity().getService()
                            .sendVoipReminder(admin.getServerId(), admin.getJid()));
                } catch (Exception e) {
                    presenter.showRemindResult(false);
                }
            }
        });

    }

    /**
     * setChats replaces the shown list through showChats, while older pages go through
     * displayChats and showChatsAt.
     */
    public void setChats(List<Chat> list) {
        presenter.showChats(list);
    }

    @Override
    public void reloadPages() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Reloads the pages fetched so far, using the same paging state as loadOlderPage.
                List<Chat> items = ChatUtil.getChatsPaging(getChatJid(), pageCount, pageCount - currentPage, maxChatId, lastPageSize);
                boolean deleted = false;
                // title is the jid the presenter currently shows; together with getChatPort it
                // checks that the conversation still has a room or roster record.
                String title = presenter.getChatJid();
                // deleted is true when there is no title or no matching room or roster; isGroupChat()
                // selects the room lookup.
                if (title == null) {
                    deleted = true;
                } else {
                    if (presenter.isGroupChat()) {
                        Room room = RoomUtil.getRoom(title, presenter.getChatPort());
                        if (room == null)
                            deleted = true;
                    } else {
                        Roster roster = RosterUtil.getRoster(title, presenter.getChatPort());
                        if (roster == null)
                            deleted = true;
                    }
                }
                showChatPage(items, deleted);
                markChatsRead();
            }
        });
    }

    public void showChatPage(List<Chat> items, boolean deleted){
        presenter.showChatsAppend(items, deleted);
    }

    /**
     * Called at the end of each load's Runnable; it posts its own Runnable and reads getChatJid
     * again when that runs.
     */
    private void markChatsRead() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // 如果存在未读消息
                if (ChatUtil.getUnReadMessageCount(getChatJid()) > 0)
                    ChatUtil.updateChatAllToRead(getChatJid());
            }
        });
    }


}
