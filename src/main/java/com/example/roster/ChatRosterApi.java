/*
 * Declares what one account's chat connection offers: login and registration, friend and roster
 * changes, rooms, messages and files, and account administration. SmackServiceImpl creates one
 * instance per server id through createChatApi, calls login, and then checks isConnected to decide
 * whether the new instance replaces the stored one. After that, each SmackBridge call is passed to
 * the instance that the call's server id selects.
 */
package com.example.roster;

import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Room;
import com.example.bean.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;

/**
 * One account's chat connection (implemented by SmackImpl), as the service uses it.
 */
public interface ChatRosterApi {

    /**
     * SmackServiceImpl.api compares an id with getCurrentUser().getJid() for every stored
     * connection, so a stored connection must return a non-null user here.
     */
    User getCurrentUser();

    boolean isConnected();

    boolean isFriend(String jid);

    boolean isSocketConnected();

    SSLSocketFactoryProvider getSslProvider();

    /**
     * The service returns this value to its caller whether or not the login connected. It judges
     * success by isConnected, not by this error.
     */
    XMPPError login();

    void sendVoipReminderToAdmin();

    XMPPError register(String userName, String password, boolean isAdmin, String regCode, String phone, String authCode);

    /**
     * When this is true, the service's onConnectionClosed only records status 0: it neither
     * reconnects nor handles a conflict.
     */
    boolean isLoggedOut();

    boolean logout();

    boolean checkAdmin() throws XMPPException;

    void loadRosterAvatars(List<com.example.bean.Roster> rosters);

    boolean setNickName(String newNickName);

    boolean uploadPushToken();

    boolean clearPushToken();

    boolean setFriendAlias(String jid, String alias);

    ArrayList<String> searchUsers(String keyword);

    /**
     * The service passes the jid's local part as name and the fixed group name from its string
     * literal.
     */
    boolean addFriend(String jid, String name, String groupName);

    boolean deleteFriend(String jid);

    boolean deleteAccount();

    MultiUserChat createRoom(String chatRoomId, String nickName, HashMap<String, String> value, String[] users);

    boolean destroyRoom(Room roomData);

    boolean inviteToRoom(String roomJid, String roomPsw, String[] users);

    boolean removeRoomMembers(String roomJid, String[] admins, String admin);

    MultiUserChat getRoomChat(String roomJid);

    boolean setServerName(String serverName);

    boolean changePassword(String newPassword);

    boolean setAvatar(File avatar, String jid);

    boolean setNoDisturb(String jid, boolean isNoDisturb);

    boolean clearChatMessage();

    boolean sendVoipReminder(String toJid);

    boolean setAutoClearChats(boolean autoClear);

    boolean revokeMessage(String address, String packageId, boolean isGroup);

    boolean isRoomOrFriend(String address);

    boolean sendClearChat(String to, boolean isGroup);

    void sendScreenshotNotice();

    void sendChatMessage(String to, String text, boolean isGroup, Chat chat);

    void sendVoiceMessage(String to, int length, String filePathName, boolean isGroup, Chat chat);

    String sendVoipMessage(String packageId, String to, String json);

    void sendOfflineFile(String to, OfflineFileMessageContent fileMessageContent, String thumbnailPath,
                         String filePathName, boolean isGroup, Chat chat);

    String getDownloadUrl(String fileMd5, boolean isThumbnail, boolean isImage, Chat chat);

    boolean confirmFileDownloaded(String fileId);

    boolean shutdownServer();

    String fetchRegCode() throws IOException, JSONException;
}
