package com.example.service.smack;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.StringRes;

import com.voip.api.VoipCall;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.bean.User;
import com.example.syim.update.constants.UpdateConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;

/**
 * The host operations the chat layer calls through: context and strings, task posting, roster,
 * room and user queries, message and file sending, and observer registration.
 */
public interface SmackBridge {
    Context getContext2();

    /**
     * Interface fields are implicitly public static final. This value is computed once, when the
     * interface is initialized, and is the same for every implementation.
     */
    String resourceName = UpdateConstants.getCheckNetworkAction();

    ArrayList<String> getOnlineNames(String from, String name);

    String getDownloadUrl(String user, String sessionId, boolean primaryRoom, boolean global, Chat chat);

    String sendCallRequest(String type, String who, String header, String body);

    /**
     * Callers must handle both IOException and JSONException.
     */
    String downloadJson(String url) throws IOException, JSONException;

    boolean isAuthorized(String jid);

    String getString(@StringRes int resId);

    List<Roster> getRoomRosters(Room room);

    List<User> getUsers();

    XMPPError addUserError(User user);

    XMPPError addUserWithGroup(User user, boolean enabled, String text);

    XMPPError addUserFull(User user, boolean enabled, String first, String second, String third);

    List<User> getUserList();

    User getUser(String user);

    void post(Runnable runnable);

    ContentResolver getContentResolver();

    VoipCall.OnVoipCalledListener getVoipCalledListener();

    int getState();

    int getStatusCode(String user);

    VoipCall.OnUserListListener getBackIconRes();

    String getString(@StringRes int resId, Object... value);

    void refreshAll();

    /**
     * Declares XMPPException, so callers must handle it as well as the boolean result.
     */
    boolean isLoggedIn(String from) throws XMPPException;

    boolean isBuddy(String from, String name, String registerType);

    boolean isRosterMatch(String from, String name, boolean isGroup);

    boolean isGroupMember(String from, String name);

    VoipCall.OnUserStateListener getSessionState();

    MultiUserChat createRoomChat(String roomName, String nickname, String description, HashMap<String, String> options, String[] hosts);

    void updateRosterGroup(String part, List<Roster> var);

    /**
     * Each add*Observer has a matching remove*Observer taking the same observer. An observer
     * should be removed through the same kind it was added with.
     */
    void addRoomObserver(Observer observer);

    void addWhiteFriendsObserver(Observer observer);

    void addRosterObserver(Observer observer);

    void removeRoomObserver(Observer observer);

    void removeRosterObserver(Observer observer);

    void removeWhiteFriendsObserver(Observer observer);

    void removeAccountObserver(Observer observer);

    void removeAuditObserver(Observer observer);

    void addAuditObserver(Observer observer);

    boolean isValidUser(String jid);

    boolean hasUsers();

    boolean sendPresenceCode(String jid, int code, String status);

    void addAccountObserver(Observer observer);

    boolean isLoggedIn();

    void setPresence(String jid, boolean online, String message);

    void postDelayed(Runnable task, long delayTime);

    void initialize();

    boolean setOnline(String jid, boolean isOnline);

    boolean joinRoom(String error, Room room);

    boolean isVoipEnabled(String jid);

    boolean sendVoiceMessage(String from, String name, int value, String events, boolean display, Chat chat);

    boolean isChatOpen(Chat chat);

    boolean sendFile(String toFull, File file, String mimeType);

    void onTitleRightClick();

    boolean sendOfflineFile(String filename, String from, OfflineFileMessageContent content, String to, String fullPath, boolean isPacked, Chat chat);

    void notifyAccountChanged();

    boolean isOnline(String jid);

    boolean sendTextMessage(String mTo, String name, String body, boolean isPacked, Chat chat);

    boolean revokeMessage(String mTo, String name, String body, boolean isPacked);

    boolean isBlocked(String jid);

    SSLSocketFactoryProvider getSslProvider(String sslProtocol);

    boolean sendMultiTarget(String items, String mTo, String type, String[] hosts);

    boolean sendGroupMessage(String jidTo, String keys, String[] mc, String function);

    boolean isMuted(String part, String lists);

    User getCurrentUser();

    boolean isAdmin2(String admin, String member);

    boolean hasMember(String fromWho, String toWho, boolean group);

    void switchServer(String currentId);

    void clearUnread();

    boolean isPending(String from, String name);

    boolean isSameUser(String user1, String user2);

    boolean isInvited(String fromWho, String toWho);

    boolean isOwner(String from, String name);

    boolean isMember(String from, String name);

    boolean sendFriendVerify(String from, String name);

    User getMainUser();

    User getMainServerUser();

    User getLoginUser();

    List<User> getNonMainUsers();

    SSLSocketFactoryProvider getServer(String serverId);

    boolean sendOfflineFileMessage(String filename, String from, OfflineFileMessageContent content, String to, String fullPath, boolean isPacked, Chat chat);

    void handleText(String packageId);

    boolean addContact(String serverId, String adminJid);

    void addChatObserver(Observer observer);

    void removeChatObserver(Observer observer);

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);
}
