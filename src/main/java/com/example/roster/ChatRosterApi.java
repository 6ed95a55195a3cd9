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

    User getCurrentUser();

    boolean isConnected();

    boolean deleteFriend(String jid);

    boolean isLoggedIn();

    SSLSocketFactoryProvider getSslProvider();

    XMPPError getLastError();

    void disconnect();

    XMPPError register(String userName, String password, boolean isAdmin, String regCode, String phone, String authCode);

    boolean isSecure();

    boolean isSecureLogout();

    boolean reconnect() throws XMPPException;

    void updateRosters(List<com.example.bean.Roster> rosters);

    boolean isRoomMember(String newNickName);

    boolean isTokenValid();

    boolean isRunning();

    boolean addFriend(String jid, String alias);

    ArrayList<String> getGroupMembers(String keyword);

    boolean addFriendWithGroup(String jid, String name, String groupName);

    boolean hasRoster(String jid);

    boolean isRegistered();

    MultiUserChat createRoom(String chatRoomId, String nickName, HashMap<String, String> value, String[] users);

    boolean ensureRoomJoined(Room roomData);

    boolean addToGroups(String roomJid, String roomPsw, String[] users);

    boolean joinGroups(String roomJid, String[] admins, String admin);

    MultiUserChat getRoomChat(String roomJid);

    boolean isMemberOnline(String severName);

    boolean removeRoster(String invitationCode);

    boolean uploadFile(File newContent, String roomId);

    boolean setNotifyEnabled(String jid, boolean isNoDisturb);

    boolean clearChatMessage();

    boolean hasGroup(String toJid);

    boolean setOnlineStatus(boolean isOnline);

    boolean updateFriendFlag(String address, String packageId, boolean isGroup);

    boolean isRoomOrFriend(String address);

    boolean setBlocked(String to, boolean isGroup);

    void clearCache();

    void sendChatMessage(String to, String text, boolean isGroup, Chat chat);

    void saveChatMessage(String to, int length, String filePathName, boolean isGroup, Chat chat);

    String buildRoomJid(String packageId, String to, String json);

    void sendOfflineFile(String to, OfflineFileMessageContent fileMessageContent, String thumbnailPath,
                         String filePathName, boolean isGroup, Chat chat);

    String buildMessageText(String fileMd5, boolean isThumbnail, boolean isImage, Chat chat);

    boolean isBlocked(String fileId);

    boolean isReady();

    String fetchRegCode() throws IOException, JSONException;
}
