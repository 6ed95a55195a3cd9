/*
 * Keeps every saved account, one ChatRosterApi per server id and a status code per server id, and
 * routes each SmackBridge call to the connection that the call's server id, or a jid, selects.
 * initialize fills allUsers and autoLoginUsers from the database and starts an auto-login pass on
 * the executor. login builds a fresh connection and swaps it in only if it connects.
 * onConnectionClosed either drops an account that was logged in elsewhere or schedules another
 * auto-login pass. Subclasses supply the connection type, the account policy and the reactions to
 * login, deletion and removal.
 */
package com.example.service.smack;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.example.account.policy.AccountManager;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.bean.User;
import com.example.bean.VoipMessageContent;
import com.example.bean.Utils.AuditUtil;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.m.observer.ProviderRegistry;
import com.example.manager.NotificationHelper;
import com.example.manager.ReminderManager;
import com.example.manager.VoipManager;
import com.example.mvp.view.activity.impl.VoiceCallActivity;
import com.example.roster.ChatRosterApi;
import com.example.sxtdownloader.DownloadManager;
import com.example.util.FirstRunManager;
import com.galrivex.okhttp.OkHttpClientManager;
import com.voip.api.VoipCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;

/**
 * The chat service: keeps the saved accounts, one ChatRosterApi connection per server id and its
 * status code (0 disconnected, 1 connecting, 2 connected), logs the accounts in, and serves the
 * SmackBridge calls by handing them to the connection of the server id they name.
 */
public abstract class SmackServiceImpl extends BaseService implements SmackBridge {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static SmackServiceImpl instance;

    /**
     * Guarded by its own monitor. getUsers hands out copies, so callers can iterate while logins
     * change the list.
     */
    protected final List<User> allUsers = new ArrayList<>();
    /**
     * startAutoLogin tries these accounts. A successful login adds its user, and a conflict
     * removes it.
     */
    protected final List<User> autoLoginUsers = new ArrayList<>();
    /**
     * Written only through setStatus, which also notifies account observers. A server id with no
     * entry reads as 0.
     */
    protected final Map<String, Integer> userStatusCodes = new HashMap<>();
    /**
     * One live connection per server id. api() can also find an entry by its user's jid.
     */
    protected final Map<String, ChatRosterApi> connections = new HashMap<>();

    /**
     * Guarded by the service's own monitor. It keeps a second startAutoLogin call from starting
     * another pass while one is running.
     */
    private boolean autoLoginRunning;
    /**
     * Set by switchServer. When no saved account has this id, getCurrentUser falls back to the
     * main user.
     */
    private String currentServerId;

    public static SmackServiceImpl getInstance() {
        return instance;
    }

    public static SmackServiceImpl loadSounds() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered before any login starts, because setStatus notifies ProviderRegistry during
        // login.
        ProviderRegistry.getInstance().register(this, serviceHandler);
        // A fresh install waits for the agreement on the guide screen, which calls initialize.
        if (FirstRunManager.getInstance(this).isAgreed()) {
            initialize();
        }
    }

    @Override
    public void onDestroy() {
        ProviderRegistry.getInstance().unregister(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void handleWorkMessage(Message msg) {
    }

    @Override
    protected void handleUiMessage(Message msg) {
    }

    protected abstract void clearSessionState();

    protected abstract void onUsersLoaded();

    protected abstract void onLoginSucceeded(ChatRosterApi chatRosterApi);

    protected abstract void onUserDeleted(User user);

    protected abstract void onServerRemoved(String serverId);

    protected abstract void removeUserEverywhere(User user);

    protected abstract void onAutoLoginFinished();

    protected abstract void onRemoteLogin(User user);

    protected abstract ChatRosterApi createChatApi(SmackBridge smackBridge, User user);

    protected abstract AccountManager getAccountManager();

    public abstract List<User> getNonMainUsers();

    /**
     * Loads the saved accounts and logs in the ones in normal state.
     */
    @Override
    public void initialize() {
        // Each list is cleared and refilled under its own lock, and readers copy under that lock,
        // so no reader sees a half-filled list.
        synchronized (allUsers) {
            allUsers.clear();
            allUsers.addAll(UserUtil.getAllUserInfoFromDB());
        }
        synchronized (autoLoginUsers) {
            autoLoginUsers.clear();
            // Only normal-state accounts are connected automatically. allUsers also holds the
            // others, so getUsers still lists them.
            autoLoginUsers.addAll(UserUtil.getNormalUserInfoFromDB());
        }
        // The subclass hook runs after both lists hold the database state and before any login
        // begins.
        onUsersLoaded();
        startAutoLogin();
    }

    /**
     * Logs in, one after another, the auto-login accounts that are not connected, if the policy
     * allows it.
     */
    public void startAutoLogin() {
        // The check and the set happen under one lock, so initialize and a delayed reconnect
        // cannot both start a pass. Nothing runs when the account policy disables auto-login.
        synchronized (this) {
            if (autoLoginRunning || !getAccountManager().isAutoLoginEnabled()) {
                return;
            }
            autoLoginRunning = true;
        }
        // Logins block on the network, so the pass runs on the executor and this method returns at
        // once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<User> users;
                synchronized (autoLoginUsers) {
                    // Works on a snapshot, because login rewrites autoLoginUsers through putUser
                    // while the loop runs.
                    users = new ArrayList<>(autoLoginUsers);
                }
                for (User user : users) {
                    ChatRosterApi api = api(user.getServerInfo().getServerId());
                    // A connected account is skipped. A missing or dropped connection gets a fresh
                    // login, for example on the pass that onConnectionClosed scheduled.
                    if (api == null || !api.isConnected()) {
                        login(user);
                    }
                }
                // Cleared before onAutoLoginFinished, so that hook can start another pass itself.
                synchronized (SmackServiceImpl.this) {
                    autoLoginRunning = false;
                }
                onAutoLoginFinished();
            }
        });
    }

    /**
     * Logs the user in on a new connection, which replaces the old one of that server on success.
     */
    @Override
    public XMPPError login(User user) {
        String serverId = user.getServerInfo().getServerId();
        // Status 1 is shown while the blocking login runs on the calling thread.
        setStatus(serverId, 1);
        ChatRosterApi api = createChatApi(this, user);
        XMPPError error = api.login();
        // The old connection is looked up after login returns. If the new one fails, the old one
        // stays stored and keeps running.
        ChatRosterApi old = api(serverId);
        // On failure the new connection is logged out. The status goes back to 2 if the old
        // connection is still connected, otherwise to 0.
        if (!api.isConnected()) {
            api.logout();
            setStatus(serverId, old != null && old.isConnected() ? 2 : 0);
            return error;
        }
        synchronized (connections) {
            // The new connection is stored before the old one is logged out, so api() never finds
            // this server id empty in between.
            connections.put(serverId, api);
        }
        if (old != null) {
            old.logout();
        }
        // When the policy allows only one account, every other account's connection is dropped and
        // its status set to 0. Those accounts stay in both lists.
        if (getAccountManager().isSingleLoginEnforced()) {
            for (User other : getUsers()) {
                if (!other.equals(user)) {
                    deleteConnection(other.getServerInfo().getServerId());
                }
            }
        }
        // The user object from this login replaces any equal entry, so later reads return this
        // object.
        putUser(allUsers, user);
        putUser(autoLoginUsers, user);
        setStatus(serverId, 2);
        onLoginSucceeded(api);
        return error;
    }

    /**
     * Replaces the entry equal to user in place, or appends it when there is none. The list's lock
     * covers both the index lookup and the write.
     */
    private static void putUser(List<User> users, User user) {
        synchronized (users) {
            int index = users.indexOf(user);
            if (index < 0) {
                users.add(user);
            } else {
                users.set(index, user);
            }
        }
    }

    @Override
    public XMPPError register(User user, boolean isAdmin, String regCode) {
        return register(user, isAdmin, regCode, null, null);
    }

    @Override
    public XMPPError register(User user, boolean isAdmin, String regCode, String phone, String authCode) {
        // Registration uses a new connection that is never stored, so it changes no status code
        // and no entry in connections.
        return createChatApi(this, user).register(user.getUserName(), user.getPassword(), isAdmin, regCode, phone, authCode);
    }

    /**
     * Called by a connection when its link to the server closes. A conflict means the account was
     * logged in elsewhere; any other loss of a logged-in connection is retried.
     */
    @Override
    public void onConnectionClosed(String serverId, boolean loggedIn, String reason) {
        // Fetched before the status drops to 0, so the checks below still see the closing
        // connection.
        ChatRosterApi api = api(serverId);
        setStatus(serverId, 0);
        // For a server id with no stored connection, or a connection that was logged out on
        // purpose, only status 0 is recorded.
        if (api == null || api.isLoggedOut()) {
            return;
        }
        // A conflict drops the connection, sets the stored user's status to 2, and takes the user
        // off the auto-login list. The account is then not reconnected until it logs in again.
        if ("stream:error (conflict)".equals(reason)) {
            User user = api.getCurrentUser();
            deleteConnection(serverId);
            UserUtil.updateUserStatus(user, 2);
            removeFromAutoLoginList(user);
            onRemoteLogin(user);
        } else if (loggedIn) {
            serviceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAutoLogin();
                }
            }, 5000);
        }
    }

    protected void removeFromAutoLoginList(User user) {
        synchronized (autoLoginUsers) {
            autoLoginUsers.remove(user);
        }
    }

    protected void deleteUserByServerId(String serverId) {
        // The connection is dropped first, then the account rows for that server id are deleted.
        deleteConnection(serverId);
        UserUtil.deleteUserByServerId(serverId);
    }

    /**
     * Removes the connection under the map's lock but logs it out outside the lock, so a slow
     * logout does not block other lookups. The status becomes 0 even when no connection existed.
     */
    private void deleteConnection(String serverId) {
        ChatRosterApi api;
        synchronized (connections) {
            api = connections.remove(serverId);
        }
        if (api != null) {
            api.logout();
        }
        setStatus(serverId, 0);
    }

    private void setStatus(String serverId, int code) {
        synchronized (userStatusCodes) {
            userStatusCodes.put(serverId, code);
        }
        // Every status change tells account observers, table 0, to refresh.
        ProviderRegistry.getInstance().notifyProvider(0);
    }

    /**
     * The connection of a server id, or of the account with that jid.
     */
    private ChatRosterApi api(String id) {
        // An exact server-id match wins. Otherwise the first connection whose user's jid equals id
        // is returned, and null when neither matches.
        synchronized (connections) {
            ChatRosterApi api = connections.get(id);
            if (api == null) {
                for (ChatRosterApi a : connections.values()) {
                    if (TextUtils.equals(a.getCurrentUser().getJid(), id)) {
                        return a;
                    }
                }
            }
            return api;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void post(Runnable runnable) {
        // Runs on workHandler, whereas the reconnect in onConnectionClosed is posted to
        // serviceHandler.
        workHandler.post(runnable);
    }

    @Override
    public void postDelayed(Runnable task, long delayTime) {
        workHandler.postDelayed(task, delayTime);
    }

    // ---------------------------------------------------------------- accounts

    @Override
    public List<User> getUsers() {
        synchronized (allUsers) {
            // Returns a copy, so callers can loop over it while logins add users.
            return new ArrayList<>(allUsers);
        }
    }

    @Override
    public List<User> getUserList() {
        return getUsers();
    }

    @Override
    public boolean hasUsers() {
        return !getUsers().isEmpty();
    }

    @Override
    public User getUser(String serverId) {
        // Linear search by server id that returns null when nothing matches. TextUtils.equals
        // treats two nulls as equal.
        for (User user : getUsers()) {
            if (TextUtils.equals(user.getServerInfo().getServerId(), serverId)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public User getMainServerUser() {
        return getMainUser();
    }

    @Override
    public void switchServer(String serverId) {
        currentServerId = serverId;
    }

    @Override
    public User getCurrentUser() {
        // For example, after switchServer to an id whose account was later removed, getUser
        // returns null and the main user is returned instead.
        User user = getUser(currentServerId);
        return user != null ? user : getMainUser();
    }

    @Override
    public User getLoginUser() {
        return getCurrentUser();
    }

    @Override
    public int getStatusCode(String serverId) {
        synchronized (userStatusCodes) {
            Integer code = userStatusCodes.get(serverId);
            return code == null ? 0 : code;
        }
    }

    @Override
    public int getMainUserStatusCode() {
        User user = getMainUser();
        // Reads 0 when there is no main user.
        return user == null ? 0 : getStatusCode(user.getServerInfo().getServerId());
    }

    @Override
    public boolean isLoggedIn() {
        // True as soon as any one stored connection reports connected.
        synchronized (connections) {
            for (ChatRosterApi api : connections.values()) {
                if (api.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public SSLSocketFactoryProvider getSslProvider(String serverId) {
        ChatRosterApi api = api(serverId);
        return api == null ? null : api.getSslProvider();
    }

    public SSLSocketFactoryProvider getAccount(String serverId) {
        return getSslProvider(serverId);
    }

    @Override
    public SSLSocketFactoryProvider getServer(String serverId) {
        return getSslProvider(serverId);
    }

    /**
     * The account was removed from its server by the administrator.
     */
    @Override
    public boolean removeAccount(String serverId) {
        // The user is read before its connection goes. If no account has this server id,
        // removeUserEverywhere receives null.
        User user = getUser(serverId);
        deleteConnection(serverId);
        removeUserEverywhere(user);
        onServerRemoved(serverId);
        return true;
    }

    /**
     * Deletes the account on its server, then here.
     */
    @Override
    public boolean deleteAccount(String serverId) {
        ChatRosterApi api = api(serverId);
        // Nothing local changes unless the server confirms the deletion. Without a connection the
        // call fails at once.
        if (api == null || !api.deleteAccount()) {
            return false;
        }
        // This method itself leaves the connection in connections and the status map untouched.
        onUserDeleted(api.getCurrentUser());
        onServerRemoved(serverId);
        return true;
    }

    @Override
    public void notifyAccountChanged() {
        ProviderRegistry.getInstance().notifyProvider(0);
    }

    /**
     * Resets the client: every account is logged out and all local data is deleted.
     */
    @Override
    public void clearAllData() {
        // Connections are dropped while getUsers still lists every account, because the lists are
        // emptied right after.
        for (User user : getUsers()) {
            deleteConnection(user.getServerInfo().getServerId());
        }
        synchronized (allUsers) {
            allUsers.clear();
        }
        synchronized (autoLoginUsers) {
            autoLoginUsers.clear();
        }
        synchronized (userStatusCodes) {
            userStatusCodes.clear();
        }
        // Every local table is emptied. Here ChatUtil.deleteAllChats gets true, while
        // deleteAllChats below, which keeps the accounts, passes false.
        UserUtil.deleteAllUsers();
        RosterUtil.deleteAllRosters();
        RoomUtil.deleteAllRooms();
        AuditUtil.deleteAll();
        ChatUtil.deleteAllChats(true);
        // Subclass state is cleared last, once the service holds no accounts.
        clearSessionState();
    }

    /**
     * Clears the chat records of every account.
     */
    @Override
    public void deleteAllChats() {
        ChatUtil.deleteAllChats(false);
    }

    // ---------------------------------------------------------------- incoming data

    /**
     * Stores a received or system message and reminds the user of it, unless its server, contact
     * or room is muted (the reminder lists hold the muted ones).
     */
    @Override
    public boolean saveMessage(Chat chat) {
        // Only a successful save can lead to a notification. A failed save returns false and shows
        // nothing.
        boolean saved = ChatUtil.saveMessageInfoToDB(chat);
        if (saved && !ReminderManager.getInstance().shouldRemind(chat)) {
            notifyNewMessage();
            // The count passed in is the total unread count read after this save.
            NotificationHelper.getInstance(this).showNewMessage(ChatUtil.getUnReadMessageCount(), false);
        }
        return saved;
    }

    /**
     * Hands the push token to every logged-in account, as each login does.
     */
    public void sendPushToken() {
        // The connections are copied under the lock. The uploads then run on the executor without
        // holding it, since each one is a network call.
        final List<ChatRosterApi> apis;
        synchronized (connections) {
            apis = new ArrayList<>(connections.values());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (ChatRosterApi api : apis) {
                    api.uploadPushToken();
                }
            }
        });
    }

    @Override
    public void notifyRosterChanged() {
        ProviderRegistry.getInstance().notifyProvider(1);
    }

    @Override
    public List<Roster> getRoomRosters(Room room) {
        List<Roster> rosters = new ArrayList<>();
        // An empty list comes back when the room's server has no connection or no room chat.
        ChatRosterApi api = api(room.getServerId());
        MultiUserChat muc = api == null ? null : api.getRoomChat(room.getJid());
        if (muc == null) {
            return rosters;
        }
        try {
            // Owners, then admins, then members are collected. A jid found in more than one list
            // appears more than once.
            List<Affiliate> affiliates = new ArrayList<>(muc.getOwners());
            affiliates.addAll(muc.getAdmins());
            affiliates.addAll(muc.getMembers());
            for (Affiliate affiliate : affiliates) {
                // Uses the local roster row for the jid and the room's port when one exists.
                // Otherwise it builds a bare roster with jid, port and owner, so unknown members
                // still appear.
                Roster roster = RosterUtil.getRoster(affiliate.getJid(), room.getP5222());
                if (roster == null) {
                    roster = new Roster();
                    roster.setJid(affiliate.getJid());
                    roster.setPort(room.getP5222());
                    roster.setOwnerJid(room.getOwnerJid());
                }
                rosters.add(roster);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return rosters;
    }

    // ---------------------------------------------------------------- account operations

    @Override
    public boolean checkAdmin(String serverId) throws XMPPException {
        ChatRosterApi api = api(serverId);
        if (api == null) {
            // A missing connection is reported as an XMPPException, the type this method already
            // declares.
            throw new XMPPException("Not Authenticated");
        }
        return api.checkAdmin();
    }

    @Override
    public String fetchRegCode(String serverId) throws IOException, JSONException {
        ChatRosterApi api = api(serverId);
        if (api == null) {
            // A missing connection is reported as an IOException naming the server id.
            throw new IOException("Not connected: " + serverId);
        }
        return api.fetchRegCode();
    }

    @Override
    public boolean clearChatMessage(String serverId) {
        ChatRosterApi api = api(serverId);
        // This shape repeats in the forwarding calls below: no connection for the server id gives
        // false, null or an empty list without any network call.
        return api != null && api.clearChatMessage();
    }

    @Override
    public boolean shutdownServer(String serverId) {
        ChatRosterApi api = api(serverId);
        return api != null && api.shutdownServer();
    }

    @Override
    public boolean setServerName(String serverId, String serverName) {
        ChatRosterApi api = api(serverId);
        return api != null && api.setServerName(serverName);
    }

    @Override
    public boolean setNickName(String serverId, String nickname) {
        ChatRosterApi api = api(serverId);
        return api != null && api.setNickName(nickname);
    }

    @Override
    public boolean changePassword(String serverId, String password) {
        ChatRosterApi api = api(serverId);
        return api != null && api.changePassword(password);
    }

    @Override
    public boolean setAutoClearChats(String serverId, boolean autoClear) {
        ChatRosterApi api = api(serverId);
        return api != null && api.setAutoClearChats(autoClear);
    }

    @Override
    public boolean setAvatar(String serverId, File avatar, String jid) {
        ChatRosterApi api = api(serverId);
        return api != null && api.setAvatar(avatar, jid);
    }

    // ---------------------------------------------------------------- contacts

    /** Asks the servlet at serverUrl:port to send an SMS verification code to the phone. */
    @Override
    public boolean sendVerifyCode(String serverUrl, int port, String phone) {
        try {
            String result = OkHttpClientManager.getInstance().executeString(OkHttpClientManager.getInstance().getRequest(
                    "http://" + serverUrl + ":" + port + "/plugins/sample/servlet?action=sendVerifycode&phone=" + Uri.encode(phone)));
            return "success".equals(new JSONObject(result).optString("result"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isFriend(String serverId, String jid) {
        ChatRosterApi api = api(serverId);
        return api != null && api.isFriend(jid);
    }

    @Override
    public boolean addFriend(String serverId, String jid) {
        ChatRosterApi api = api(serverId);
        // The display name is the jid's local part (u1@host gives u1), and the group is the fixed
        // name in the literal. A jid without @ uses the whole string as the name.
        return api != null && api.addFriend(jid, jid.split("@")[0], "好友");
    }

    @Override
    public boolean sendFriendVerify(String serverId, String jid) {
        // Sends the same subscription request as addFriend.
        return addFriend(serverId, jid);
    }

    @Override
    public boolean deleteFriend(String serverId, String jid) {
        ChatRosterApi api = api(serverId);
        return api != null && api.deleteFriend(jid);
    }

    @Override
    public boolean setFriendAlias(String serverId, String jid, String alias) {
        ChatRosterApi api = api(serverId);
        return api != null && api.setFriendAlias(jid, alias);
    }

    @Override
    public ArrayList<String> searchUsers(String serverId, String keyword) {
        ChatRosterApi api = api(serverId);
        // An unknown server id gives an empty list rather than null.
        return api == null ? new ArrayList<String>() : api.searchUsers(keyword);
    }

    @Override
    public boolean sendVoipReminder(String serverId, String adminJid) {
        ChatRosterApi api = api(serverId);
        return api != null && api.sendVoipReminder(adminJid);
    }

    @Override
    public boolean setNoDisturb(String serverId, String jid, boolean noDisturb) {
        ChatRosterApi api = api(serverId);
        return api != null && api.setNoDisturb(jid, noDisturb);
    }

    @Override
    public boolean sendClearChat(String serverId, String to, boolean isGroup) {
        ChatRosterApi api = api(serverId);
        return api != null && api.sendClearChat(to, isGroup);
    }

    @Override
    public void loadRosterAvatars(String serverId, List<Roster> rosters) {
        ChatRosterApi api = api(serverId);
        if (api != null) {
            api.loadRosterAvatars(rosters);
        }
    }

    // ---------------------------------------------------------------- rooms

    @Override
    public MultiUserChat createRoomChat(String serverId, String roomName, String password, HashMap<String, String> options, String[] users) {
        ChatRosterApi api = api(serverId);
        return api == null ? null : api.createRoom(roomName, password, options, users);
    }

    @Override
    public boolean inviteToRoom(String serverId, String roomJid, String password, String[] users) {
        ChatRosterApi api = api(serverId);
        return api != null && api.inviteToRoom(roomJid, password, users);
    }

    @Override
    public boolean removeRoomMembers(String serverId, String roomJid, String[] members, String admin) {
        ChatRosterApi api = api(serverId);
        return api != null && api.removeRoomMembers(roomJid, members, admin);
    }

    @Override
    public boolean destroyRoom(String serverId, Room room) {
        ChatRosterApi api = api(serverId);
        return api != null && api.destroyRoom(room);
    }

    // ---------------------------------------------------------------- messages and files

    @Override
    public boolean sendTextMessage(String serverId, String to, String text, boolean isGroup, Chat chat) {
        ChatRosterApi api = api(serverId);
        if (api == null) {
            return false;
        }
        // Returns true once the message is handed to the connection, which reports no result, so
        // true does not mean the message was sent.
        api.sendChatMessage(to, text, isGroup, chat);
        return true;
    }

    @Override
    public boolean sendVoiceMessage(String serverId, String to, int length, String filePath, boolean isGroup, Chat chat) {
        ChatRosterApi api = api(serverId);
        if (api == null) {
            return false;
        }
        api.sendVoiceMessage(to, length, filePath, isGroup, chat);
        return true;
    }

    @Override
    public boolean sendOfflineFile(String serverId, String to, OfflineFileMessageContent content, String thumbnailPath, String filePath, boolean isGroup, Chat chat) {
        ChatRosterApi api = api(serverId);
        if (api == null) {
            return false;
        }
        api.sendOfflineFile(to, content, thumbnailPath, filePath, isGroup, chat);
        return true;
    }

    @Override
    public boolean sendOfflineFileMessage(String serverId, String to, OfflineFileMessageContent content, String thumbnailPath, String filePath, boolean isGroup, Chat chat) {
        return sendOfflineFile(serverId, to, content, thumbnailPath, filePath, isGroup, chat);
    }

    @Override
    public boolean revokeMessage(String serverId, String to, String packageId, boolean isGroup) {
        ChatRosterApi api = api(serverId);
        return api != null && api.revokeMessage(to, packageId, isGroup);
    }

    @Override
    public String getDownloadUrl(String serverId, String fileId, boolean isThumbnail, boolean isImage, Chat chat) {
        ChatRosterApi api = api(serverId);
        return api == null ? null : api.getDownloadUrl(fileId, isThumbnail, isImage, chat);
    }

    @Override
    public boolean confirmFileDownloaded(String serverId, String fileId) {
        ChatRosterApi api = api(serverId);
        return api != null && api.confirmFileDownloaded(fileId);
    }

    /**
     * Downloads again the thumbnail of the picture message with this package id.
     */
    @Override
    public void redownloadThumbnail(String packageId) {
        // Nothing happens if no chat has this package id or no download URL comes back.
        Chat chat = ChatUtil.getChatByPackageId(packageId);
        if (chat == null) {
            return;
        }
        // The two true flags ask for the thumbnail of an image.
        String url = getDownloadUrl(chat.getServerId(), chat.getOfflineFileMessageContent().getId(), true, true, chat);
        if (url != null) {
            DownloadManager.getInstance().getDownloader().startDownload(url, chat, getSslProvider(chat.getServerId()));
        }
    }

    // ---------------------------------------------------------------- voice calls

    @Override
    public boolean isVoipEnabled(String serverId) {
        User user = getUser(serverId);
        // VoipManager decides from the account's server address and port. With no account for the
        // server id, the answer is false.
        return user != null && VoipManager.getInstance(this).shouldProxy(user.getServerInfo().getServerUrl(), user.getServerInfo().getP5222());
    }

    @Override
    public String sendCallRequest(String serverId, String callId, String friendJid, String callContent) {
        ChatRosterApi api = api(serverId);
        return api == null ? null : api.sendVoipMessage(callId, friendJid, callContent);
    }

    @Override
    public VoipCall.OnVoipCalledListener getVoipCalledListener() {
        return new VoipCall.OnVoipCalledListener() {
            @Override
            public void onVoipCalled(VoipMessageContent content) {
                Intent intent = new Intent(SmackServiceImpl.this, VoiceCallActivity.class);
                // Passes callType 2 and the call content to the call screen. The new-task flag is
                // required because a service has no task of its own to start an activity in.
                intent.putExtra("callType", 2);
                intent.putExtra("voipMessageContent", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
    }

    @Override
    public VoipCall.OnUserListListener getUserListListener() {
        return new VoipCall.OnUserListListener() {
            @Override
            public void onUserList(List<String> users) {
                // A change in the voice-call user list refreshes roster observers, table 1.
                ProviderRegistry.getInstance().notifyProvider(1);
            }
        };
    }

    @Override
    public VoipCall.OnUserStateListener getUserStateListener() {
        return new VoipCall.OnUserStateListener() {
            @Override
            public void onLoggedIn() {
                // A voice-call login or logout refreshes account observers, table 0.
                ProviderRegistry.getInstance().notifyProvider(0);
            }

            @Override
            public void onLoggedOut() {
                ProviderRegistry.getInstance().notifyProvider(0);
            }
        };
    }

    // ---------------------------------------------------------------- observers
    // Each kind of observer follows one table of ProviderRegistry (0 account, 1 roster, 2 room,
    // 3 chats, 4 audit, 5 white friends). The screens register and unregister each kind under the
    // pair of names below.

    @Override
    public void addAccountObserver(Observer observer) {
        ProviderRegistry.getInstance().addProviderObserver(0, observer);
    }

    @Override
    public void removeAccountObserver(Observer observer) {
        ProviderRegistry.getInstance().removeProviderObserver(0, observer);
    }

    @Override
    public void addRosterObserver(Observer observer) {
        ProviderRegistry.getInstance().addProviderObserver(1, observer);
    }

    @Override
    public void removeRosterObserver(Observer observer) {
        ProviderRegistry.getInstance().removeProviderObserver(1, observer);
    }

    @Override
    public void addRoomObserver(Observer observer) {
        ProviderRegistry.getInstance().addProviderObserver(2, observer);
    }

    @Override
    public void removeRoomObserver(Observer observer) {
        ProviderRegistry.getInstance().removeProviderObserver(2, observer);
    }

    @Override
    public void addWhiteFriendsObserver(Observer observer) {
        ProviderRegistry.getInstance().addProviderObserver(5, observer);
    }

    @Override
    public void removeWhiteFriendsObserver(Observer observer) {
        ProviderRegistry.getInstance().removeProviderObserver(5, observer);
    }

    @Override
    public void registerObserver(Observer observer) {
        // Uses the same chat table, 3, as addChatObserver.
        addChatObserver(observer);
    }

    @Override
    public void unregisterObserver(Observer observer) {
        // Removes from the chat table, 3, like removeChatObserver.
        removeChatObserver(observer);
    }

    @Override
    public void addAuditObserver(Observer observer) {
        ProviderRegistry.getInstance().addProviderObserver(4, observer);
    }

    @Override
    public void removeAuditObserver(Observer observer) {
        ProviderRegistry.getInstance().removeProviderObserver(4, observer);
    }

    @Override
    public void addChatObserver(Observer observer) {
        ProviderRegistry.getInstance().addProviderObserver(3, observer);
    }

    @Override
    public void removeChatObserver(Observer observer) {
        ProviderRegistry.getInstance().removeProviderObserver(3, observer);
    }
}
