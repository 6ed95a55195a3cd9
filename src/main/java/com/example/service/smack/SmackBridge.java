/*
 * Declares the operations the app expects from the XMPP messaging backend: accounts and login,
 * registration, users and rosters, group rooms, chat messages and files, VoIP listeners, and
 * observer registration. Most operations name an account's server through a serverId string and
 * report success as a boolean. Login and registration return an XMPPError, while fetchRegCode and
 * checkAdmin declare checked exceptions the caller must handle. Observers are plain
 * java.util.Observer instances, registered through kind-specific add and remove pairs plus a
 * general register and unregister pair.
 */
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

public interface SmackBridge {
    Context getContext();

    /**
     * Interface fields are implicitly public static final, so this value is computed once, when
     * the interface is initialized, from UpdateConstants.getCheckNetworkAction().
     */
    String resourceName = UpdateConstants.getCheckNetworkAction();

    ArrayList<String> searchUsers(String serverId, String keyword);

    String getDownloadUrl(String serverId, String fileId, boolean isThumbnail, boolean isImage, Chat chat);

    String sendCallRequest(String serverId, String callId, String friendJid, String callContent);

    /**
     * Callers must handle IOException and JSONException.
     */
    String fetchRegCode(String serverId) throws IOException, JSONException;

    boolean removeAccount(String serverId);

    String getString(@StringRes int resId);

    List<Roster> getRoomRosters(Room room);

    List<User> getUsers();

    /**
     * Declares no checked exceptions; the outcome is carried by the returned XMPPError.
     */
    XMPPError login(User user);

    XMPPError register(User user, boolean isAdmin, String regCode);

    /**
     * Overload of register that also passes a phone number and an auth code. sendVerifyCode also
     * takes a phone, but addresses the server by URL and port instead of a serverId.
     */
    XMPPError register(User user, boolean isAdmin, String regCode, String phone, String authCode);

    List<User> getUserList();

    User getUser(String serverId);

    void post(Runnable runnable);

    ContentResolver getContentResolver();

    VoipCall.OnVoipCalledListener getVoipCalledListener();

    int getMainUserStatusCode();

    int getStatusCode(String serverId);

    VoipCall.OnUserListListener getUserListListener();

    /**
     * Varargs overload of getString for resources with format arguments.
     */
    String getString(@StringRes int resId, Object... value);

    void notifyRosterChanged();

    /**
     * One of the few methods here that throws XMPPException instead of returning a failure flag.
     */
    boolean checkAdmin(String serverId) throws XMPPException;

    boolean setFriendAlias(String serverId, String jid, String alias);

    boolean sendClearChat(String serverId, String to, boolean isGroup);

    boolean confirmFileDownloaded(String serverId, String fileId);

    VoipCall.OnUserStateListener getUserStateListener();

    /**
     * Returns the Smack MultiUserChat object itself, unlike the boolean-returning room calls such
     * as destroyRoom and inviteToRoom.
     */
    MultiUserChat createRoomChat(String serverId, String roomName, String password, HashMap<String, String> options, String[] users);

    void loadRosterAvatars(String serverId, List<Roster> rosters);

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

    /**
     * Paired with addAccountObserver further down.
     */
    void removeAccountObserver(Observer observer);

    /**
     * Paired with addAuditObserver just below.
     */
    void removeAuditObserver(Observer observer);

    void addAuditObserver(Observer observer);

    boolean deleteAccount(String serverId);

    boolean hasUsers();

    boolean sendVerifyCode(String serverUrl, int port, String phone);

    void addAccountObserver(Observer observer);

    boolean isLoggedIn();

    void onConnectionClosed(String serverId, boolean loggedIn, String reason);

    void postDelayed(Runnable task, long delayTime);

    void initialize();

    boolean setAutoClearChats(String serverId, boolean autoClear);

    boolean destroyRoom(String serverId, Room room);

    boolean isVoipEnabled(String serverId);

    boolean sendVoiceMessage(String serverId, String to, int length, String filePath, boolean isGroup, Chat chat);

    boolean saveMessage(Chat chat);

    boolean setAvatar(String serverId, File avatar, String jid);

    void deleteAllChats();

    /**
     * Has exactly the same parameter list as sendOfflineFileMessage, so callers choose between the
     * two by name alone.
     */
    boolean sendOfflineFile(String serverId, String to, OfflineFileMessageContent content, String thumbnailPath, String filePath, boolean isGroup, Chat chat);

    void notifyAccountChanged();

    boolean shutdownServer(String serverId);

    boolean sendTextMessage(String serverId, String to, String text, boolean isGroup, Chat chat);

    boolean revokeMessage(String serverId, String to, String packageId, boolean isGroup);

    boolean clearChatMessage(String serverId);

    /**
     * getServer takes the same serverId and returns the same type.
     */
    SSLSocketFactoryProvider getSslProvider(String serverId);

    boolean inviteToRoom(String serverId, String roomJid, String password, String[] users);

    boolean removeRoomMembers(String serverId, String roomJid, String[] members, String admin);

    boolean setServerName(String serverId, String serverName);

    User getCurrentUser();

    boolean addFriend(String serverId, String jid);

    boolean setNoDisturb(String serverId, String jid, boolean noDisturb);

    void switchServer(String serverId);

    void clearAllData();

    boolean changePassword(String serverId, String password);

    boolean setNickName(String serverId, String nickname);

    boolean sendVoipReminder(String serverId, String adminJid);

    boolean deleteFriend(String serverId, String jid);

    boolean isFriend(String serverId, String jid);

    boolean sendFriendVerify(String serverId, String jid);

    /**
     * The main, main-server, login and current user accessors are separate methods and need not
     * return the same User.
     */
    User getMainUser();

    User getMainServerUser();

    User getLoginUser();

    List<User> getNonMainUsers();

    SSLSocketFactoryProvider getServer(String serverId);

    boolean sendOfflineFileMessage(String serverId, String to, OfflineFileMessageContent content, String thumbnailPath, String filePath, boolean isGroup, Chat chat);

    void redownloadThumbnail(String packageId);

    void addChatObserver(Observer observer);

    void removeChatObserver(Observer observer);

    /**
     * A general observer pair separate from the kind-specific ones; an observer added here is
     * removed with unregisterObserver.
     */
    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);
}
