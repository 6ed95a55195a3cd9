/*
 * Reads and writes account rows through the app's content provider, where each row holds one login
 * on one server, keyed by server_id in the form userName@p5222. Reads go through
 * readUserByCursorCurrentRow, which turns the current cursor row into a User and fills in a
 * display server name when none is stored. Single-field setters each build a one-column
 * ContentValues and update the rows matching server_id. Setters for "the main user" update every
 * row with main_server = 1 instead. All access goes through the shared resolver from Util, so this
 * class keeps no state of its own.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.util.ImageUtils;
import com.example.syim.contract.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers; it inherits getContentResolver and getContext from Util.
 */
public class UserUtil extends Util {
    /**
     * Names every column that readUserByCursorCurrentRow reads, so any query whose rows are passed
     * to it must use this projection or null. A column read there but missing here would make
     * getColumnIndex return -1.
     */
    private static final String[] PROJECTION_ALL = new String[]{
            "_id",
            "server_id",
            "user_name",
            "nick_name",
            "user_password",
            "remind",
            "status",
            "server_url", //服务器url
            "main_server", //主服务器
            "server_name",
            "p5222",
            "p7777",
            "p9090",
            "connect_token",
            "auto_clear",
            "s_imei",
            "new_user",
            "deleted",
            "friend_to_admin",
            "server_name_setup",
            "ava_and_nickname_setuped",
            "inviter",
            "be_nicknamed",
    };

    /**
     * Every query, update, insert and delete in this class targets this single account URI.
     */
    private static Uri getContentUri() {
        return ProviderUris.AccountUri.CONTENT_URI;
    }

    /**
     * @return 所有用户列表
     */
    public static ArrayList<User> getAllUserInfoFromDB() {
        // Rows come back in insertion order by _id. A null cursor yields an empty list, not null.
        Cursor uc = getContentResolver().query ( getContentUri(), PROJECTION_ALL, null, null, "_id ASC" );
        ArrayList<User> us = new ArrayList< User > ();
        if (uc != null) {
            while (uc.moveToNext ()) {
                us.add ( readUserByCursorCurrentRow( uc ) );
            }
            uc.close();
        }
        return us;
    }

    /**
     * Selects rows whose status is anything other than 0, whatever their deleted flag. The
     * normal-user query below treats 0 as the normal status.
     */
    public static ArrayList<User> getErrorStateUsers() {
        Cursor uc = getContentResolver().query ( getContentUri(), PROJECTION_ALL,
                "status <> ? ", new String[]{String.valueOf( 0 )}, "_id ASC" );
        ArrayList<User> us = new ArrayList< User > ();
        if (uc != null) {
            while (uc.moveToNext ()) {
                us.add ( readUserByCursorCurrentRow( uc ) );
            }
            uc.close();
        }
        return us;
    }

    public static ArrayList<User> getNormalUserInfoFromDB() {
        // A row counts as normal only when status is 0 and deleted is 0, the complement of both
        // the error-state query and the exit flag.
        Cursor uc = getContentResolver().query ( getContentUri(), PROJECTION_ALL,
                "status = ? and deleted = ? ", new String[]{String.valueOf( 0 ), String.valueOf( 0 )}, "_id ASC" );
        ArrayList<User> us = new ArrayList< User > ();
        if (uc != null) {
            while (uc.moveToNext ()) {
                us.add ( readUserByCursorCurrentRow( uc ) );
            }
            uc.close();
        }
        return us;
    }

    public static User getMainServerUser() {
        // main_server is stored as 1 or 0. If several rows carry 1, the one with the lowest _id
        // wins, and null is returned when none does.
        Cursor uc = getContentResolver().query ( getContentUri (), PROJECTION_ALL,
                "main_server = ? ", new String[]{"1"}, "_id ASC" );
        User us = null;
        if (uc != null) {
            if (uc.moveToNext ()) { // 只有一个
                us = readUserByCursorCurrentRow( uc );
            }
            uc.close();
        }
        return us;
    }


    public static List< User > getSubServerUsers() {
        // Sub-server accounts are the rows with main_server = 0 that are not marked deleted,
        // sorted by _id.
        Cursor uc = getContentResolver().query ( getContentUri (), PROJECTION_ALL,
                "main_server = ? and deleted = ?", new String[]{String.valueOf( 0 ), String.valueOf( 0 )},
                "_id ASC" );
        ArrayList< User > users = new ArrayList< User > ();
        if (uc != null) {
            while (uc.moveToNext ()) {
                users.add ( readUserByCursorCurrentRow( uc ) );
            }
            uc.close();
        }
        return users;
    }

    public static User getUser(String userName, int p5222) {
        // Builds the same key that saveUserInfoToDB stores, for example user "u1" with p5222 =
        // 5222 gives "u1@5222".
        String serverId = userName + "@" + p5222;
        User user = null;
        Cursor c = null;
        try {
            // A null projection returns all columns, which readUserByCursorCurrentRow needs. Only
            // the first match is used.
            c = getContentResolver().query ( getContentUri (), null, "server_id = ?", new String[]{serverId}, null );
            if (c != null && c.moveToNext ()) {
                user = UserUtil.readUserByCursorCurrentRow( c );
            }
        } catch (Exception e) {
            // Any provider failure is logged and swallowed, so callers see null exactly as when no
            // row exists. The finally block still closes the cursor.
            e.printStackTrace ();
        } finally {
            if (c != null) c.close();
        }

        return user;
    }

    /**
     * @param serverId 形如 name@p5222
     */
    public static User getUser(String serverId) {
        // Rejects null, empty, or strings without '@' before splitting.
        if (TextUtils.isEmpty ( serverId ) || !serverId.contains ( "@" )) {
            return null;
        }
        String[] s = serverId.split ( "@" );
        // Rejects inputs such as "a@b@5222", which split into three parts. Because a trailing
        // empty part is dropped by split, "a@" gives length 1 and is rejected as well.
        if (s.length != 2) {
            return null;
        }
        // The part after '@' must be numeric, otherwise Integer.valueOf throws
        // NumberFormatException to the caller. For example, "u1@5222" looks up user "u1" on port
        // 5222.
        return UserUtil.getUser ( s[0], Integer.valueOf ( s[1] ) );
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must have positioned it
     * already. Columns are read by name, so their order in the projection does not matter.
     */
    private static User readUserByCursorCurrentRow(Cursor c) {
        if (c == null) {
            return null;
        }
        String userName = c.getString ( c.getColumnIndex ( "user_name" ) );
        String nickName = c.getString ( c.getColumnIndex ( "nick_name" ) );
        String password = c.getString ( c.getColumnIndex ( "user_password" ) );
        int remind = c.getInt ( c.getColumnIndex ( "remind" ) );
        int autoClear = c.getInt ( c.getColumnIndex ( "auto_clear" ) );
        int status = c.getInt ( c.getColumnIndex ( "status" ) );
        String serverUrl = c.getString ( c.getColumnIndex ( "server_url" ) );
        String s_imei = c.getString ( c.getColumnIndex ( "s_imei" ) );
        int mainServer = c.getInt ( c.getColumnIndex ( "main_server" ) );
        String serverName = c.getString ( c.getColumnIndex ( "server_name" ) );
        String inviter = c.getString ( c.getColumnIndex ( "inviter" ) );
        String beNicknamed = c.getString ( c.getColumnIndex ( "be_nicknamed" ) );

        // The three port columns, together with server_url, build the ServerInfo, and p5222 also
        // forms part of the row key.
        int p5222 = c.getInt ( c.getColumnIndex ( "p5222" ) );
        int p7777 = c.getInt ( c.getColumnIndex ( "p7777" ) );
        int p9090 = c.getInt ( c.getColumnIndex ( "p9090" ) );
        int newUser = c.getInt ( c.getColumnIndex ( "new_user" ) );
        int deleted = c.getInt ( c.getColumnIndex ( "deleted" ) );
        int friendToAdmin = c.getInt ( c.getColumnIndex ( "friend_to_admin" ) );
        int serverNameSetup = c.getInt ( c.getColumnIndex ( "server_name_setup" ) );
        int avaAndNickNameSetup = c.getInt ( c.getColumnIndex ( "ava_and_nickname_setuped" ) );

        String connectionToken = c.getString ( c.getColumnIndex ( "connect_token" ) );
        ServerInfo serverInfo = new ServerInfo ( serverUrl, p5222, p7777, p9090 );
        // When no name is stored, a main-server row gets the fixed default label. A sub-server row
        // is named after its admin's show name plus a fixed suffix, looked up by
        // userName@serverUrl and p5222. If no admin is found, the name stays empty.
        if (TextUtils.isEmpty ( serverName ) && mainServer == 1) {
            serverName = "我的服务器";
        } else if (TextUtils.isEmpty ( serverName )) {
            if (RosterUtil.getSubServerAdmin ( (userName + "@" + serverUrl), (p5222) ) != null) {
                serverName = RosterUtil.getSubServerAdmin ( (userName + "@" + serverUrl), (p5222) ).getShowName () + "的服务器";
            } else {
                serverName = "";
            }
        }
        serverInfo.setServerName ( serverName );
        User user = new User ( userName, password, serverInfo );
        user.setRemind ( remind );
        user.setIsMainServer ( mainServer );
        user.setConnectToken ( connectionToken );
        user.setNickName ( nickName );
        user.setInviter ( inviter );
        user.setBeNicknamed ( beNicknamed );
        user.setServerAutoClearChats ( autoClear );
        user.setServerImei ( s_imei );
        // The avatar cache name is derived from the built User's jid and p5222, so it must be set
        // after the User is constructed.
        user.setAvatarFileName ( ImageUtils.buildCacheName ( user.getJid (), user.getServerInfo ().getP5222 () ) );
        user.setNewUser ( newUser == 1 );
        user.setDeleted ( deleted == 1 );
        user.setFriendToAdmin ( friendToAdmin == 1 );
        user.setServerNameSetup ( serverNameSetup == 1 );
        user.setAvaAndNicknameSetuped ( avaAndNickNameSetup == 1 );
        user.setNewUser ( newUser == 1 );
        return user;
    }

    /**
     * Inserts a new row and does not look for an existing server_id first. The row's key comes
     * from ServerInfo.getServerId().
     */
    public static void saveUserInfoToDB(User userInfo) {
        ContentValues values = new ContentValues ();
        values.put ( "server_id", userInfo.getServerInfo ().getServerId () );
        values.put ( "user_name", userInfo.getUserName () );
        // A new row always starts with an empty nick name and status 0 (normal), whatever the User
        // object holds. Those fields can be changed later with updateNickName and
        // updateUserStatus.
        values.put ( "nick_name", "" );
        values.put ( "user_password", userInfo.getPassword () );
        values.put ( "auto_clear", userInfo.getServerAutoClearChats () );
        values.put ( "status", 0 );
        values.put ( "server_url", userInfo.getServerInfo ().getServerUrl () );
        values.put ( "main_server", userInfo.getIsMainServer () );
        values.put ( "server_name", userInfo.getServerInfo ().getServerName () );
        values.put ( "s_imei", userInfo.getServerImei () );
        values.put ( "p5222", userInfo.getServerInfo ().getP5222 () );
        values.put ( "p7777", userInfo.getServerInfo ().getP7777 () );
        values.put ( "p9090", userInfo.getServerInfo ().getP9090 () );
        values.put ( "new_user", userInfo.isNewUser () ? 1 : 0 );
        values.put ( "deleted", userInfo.isDeleted () ? 1 : 0 );
        values.put ( "friend_to_admin", userInfo.isFriendToAdmin () ? 1 : 0 );
        values.put ( "server_name_setup", userInfo.isServerNameSetup () ? 1 : 0 );
        values.put ( "ava_and_nickname_setuped", userInfo.isAvaAndNicknameSetuped () ? 1 : 0 );
        values.put ( "connect_token", userInfo.getConnectToken () );
        values.put ( "inviter", userInfo.getInviter () );
        values.put ( "be_nicknamed", userInfo.getBeNicknamed () );
        // The insert time is stored as a decimal string of epoch milliseconds.
        values.put ( "date", System.currentTimeMillis () + "" );
        getContentResolver().insert ( getContentUri(), values );
    }

    /**
     * Returns the server_id of every row whose remind flag is 1, in provider order. The list is
     * empty if nothing matches or the cursor is null.
     */
    public static List< String > getReminds() {
        List< String > serverIds = new ArrayList< String > ();
        Cursor c = getContentResolver().query ( getContentUri(), new String[]{
                        "_id", "server_id"
                },
                "remind = ?", new String[]{"1"}, null );
        if (c != null) {
            while (c.moveToNext ()) {
                serverIds.add ( c.getString ( c.getColumnIndex ( "server_id" ) ) );
            }
            c.close();
        }
        return serverIds;
    }

    public static boolean isAutoClearChats(String userName, int p5222) {
        boolean result = false;
        String userId = userName + "@" + p5222;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query ( getContentUri (), new String[]{
                            "_id", "auto_clear"
                    },
                    "server_id = ?", new String[]{userId}, null );
            if (cursor != null) {
                // Returns true only if the first matching row exists and auto_clear equals exactly
                // 1. A missing row gives false.
                if (cursor.moveToFirst ()
                        && cursor.getInt ( cursor.getColumnIndexOrThrow ( "auto_clear" ) ) == 1) {
                    result = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close ();
            }
        }

        return result;
    }

    /**
     * 更新为退出状态
     *
     * @return 是否更新了表数据
     */
    public static boolean updateUserToExitStatus(String userId, boolean exitOrRestored) {
        // Sets deleted to 1 when exitOrRestored is true, and to 0 to restore. The result is true
        // when at least one row with this server_id changed, and false when none exists.
        boolean update = false;
        String[] args = {userId};
        ContentValues values = new ContentValues ( 1 );
        values.put ( "deleted", exitOrRestored ? 1 : 0 );
        int updateCount = getContentResolver().update ( getContentUri(), values,
                "server_id = ?", args );
        if (updateCount > 0) {
            update = true;
        }
        return update;
    }

    /**
     * This and the three setters below share one pattern: build the name@p5222 key, write a single
     * 0/1 flag, and report whether any row matched.
     */
    public static boolean updateServerNameSetupStatus(String name, int p5222, boolean hasSetup) {
        boolean update = false;
        String serverId = name + "@" + p5222;
        String[] args = {serverId};
        ContentValues values = new ContentValues ( 1 );
        values.put ( "server_name_setup", hasSetup ? 1 : 0 );
        int updateCount = getContentResolver().update ( getContentUri (), values,
                "server_id = ?", args );
        if (updateCount > 0) {
            update = true;
        }
        return update;
    }

    public static boolean updateFriendToAdminStatus(String name, int p5222, boolean friend) {
        boolean update = false;
        String serverId = name + "@" + p5222;
        String[] args = {serverId};
        ContentValues values = new ContentValues ( 1 );
        values.put ( "friend_to_admin", friend ? 1 : 0 );
        int updateCount = getContentResolver().update ( getContentUri(), values,
                "server_id = ?", args );
        if (updateCount > 0) {
            update = true;
        }
        return update;
    }

    public static boolean updatAvaAndNicknameSetupStatus(String name, int p5222, boolean hasSetup) {
        boolean update = false;
        String serverId = name + "@" + p5222;
        String[] args = {serverId};
        ContentValues values = new ContentValues ( 1 );
        values.put ( "ava_and_nickname_setuped", hasSetup ? 1 : 0 );
        int updateCount = getContentResolver().update ( getContentUri(), values,
                "server_id = ?", args );
        if (updateCount > 0) {
            update = true;
        }
        return update;
    }

    public static boolean updateAutoClearChatsStatus(String name, int p5222, boolean clear) {
        boolean update = false;
        String serverId = name + "@" + p5222;
        String[] args = {serverId};
        ContentValues values = new ContentValues ( 1 );
        values.put ( "auto_clear", clear ? 1 : 0 );
        int updateCount = getContentResolver().update ( getContentUri(), values,
                "server_id = ?", args );
        if (updateCount > 0) {
            update = true;
        }
        return update;
    }

    /**
     * Returns null both when no row matches and when the stored s_imei is null.
     */
    public static String getServerImei(String userName, int p5222) {
        String result = null;
        String userId = userName + "@" + p5222;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query ( getContentUri (), new String[]{
                            "_id", "s_imei"
                    },
                    "server_id = ?", new String[]{userId}, null );
            if (cursor != null) {
                if (cursor.moveToFirst ()) {
                    result = cursor.getString ( cursor.getColumnIndexOrThrow ( "s_imei" ) );
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close ();
            }
        }

        return result;
    }

    /**
     * Overwrites s_imei for the name@p5222 row. A null imei is stored as SQL NULL.
     */
    public static boolean updateImei(String name, int p5222, String imei) {
        boolean update = false;
        String serverId = name + "@" + p5222;
        String[] args = {serverId};
        ContentValues values = new ContentValues ( 1 );
        values.put ( "s_imei", imei );
        int updateCount = getContentResolver().update ( getContentUri(), values,
                "server_id = ?", args );
        if (updateCount > 0) {
            update = true;
        }
        return update;
    }

    /**
     * Returns the stored server_name of the userName@p5222 row. When that is empty, the same
     * fallback as readUserByCursorCurrentRow applies, except that the admin key combines the row's
     * user_name with the given userName.
     */
    public static String getServerNameByServerId(String userName, int p5222) {
        String result = "";
        String userId = userName + "@" + p5222;
        String mainServerUserName = null;
        Cursor cursor = null;
        boolean mainServer = false;
        try {
            cursor = getContentResolver().query ( getContentUri(), new String[]{
                            "_id", "server_name", "main_server", "user_name"
                    },
                    "server_id = ?", new String[]{userId}, null );
            if (cursor != null) {
                if (cursor.moveToFirst ()) {
                    result = cursor.getString ( cursor.getColumnIndexOrThrow ( "server_name" ) );
                    mainServerUserName = cursor.getString ( cursor.getColumnIndexOrThrow ( "user_name" ) );
                    mainServer = cursor.getInt ( cursor.getColumnIndexOrThrow ( "main_server" ) ) == 1;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close ();
            }
        }

        // A null or empty stored name, including the no-row case, takes this fallback path. The
        // result is therefore never null.
        if (TextUtils.isEmpty ( result )) {
            if (mainServer) {
                result = "我的服务器";
            } else if (RosterUtil.getSubServerAdmin ( (mainServerUserName + "@" + userName), (p5222) ) != null) {
                result = RosterUtil.getSubServerAdmin ( (mainServerUserName + "@" + userName), (p5222) ).getShowName () + "的服务器";
            } else {
                result = "";
            }
        }

        return result;
    }

    /**
     * This setter and the other main-user setters write to every row with main_server = 1 and
     * return how many changed.
     */
    public static int updateMainUserRemind(boolean isRemind) {
        ContentValues values = new ContentValues ();
        values.put ( "remind", isRemind ? 1 : 0 );
        return updateMainUserInfo ( values );
    }

    public static int updateMainUserNickName(String remark) {
        ContentValues values = new ContentValues ();
        values.put ( "nick_name", remark );
        return updateMainUserInfo ( values );
    }

    /**
     * Holds a class-wide lock during the update, so concurrent calls through this method run one
     * at a time. The groupId is matched against server_id.
     */
    @Deprecated
    public static int updateLastMessageTimeByRoomd(String groupId, long lastMessageTime) {
        ContentValues values = new ContentValues ();
        values.put ( "lastMessageTime", lastMessageTime );
        String[] args = new String[]{groupId};
        synchronized (UserUtil.class) {
            return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
        }
    }

    public static int updateMainUserPassword(String password) {
        ContentValues values = new ContentValues ();
        values.put ( "user_password", password );
        return updateMainUserInfo ( values );
    }

    private static int updateMainUserInfo(ContentValues values) {
        // Selects by main_server = 1 rather than by key, so more than one row can be updated if
        // several are flagged.
        String[] args = new String[]{"1"};
        return getContentResolver().update ( getContentUri(), values, "main_server = ?", args );
    }

    /**
     * Delegates with the name@p5222 key, for example ("u1", 5222) gives "u1@5222".
     */
    public static int updateUserPassword(String userName, int p5222, String password) {
        return updateUserPassword ( userName + "@" + p5222, password );
    }

    /**
     * Despite the parameter name, the value is matched against server_id, so callers must pass the
     * full key.
     */
    public static int updateMaxUserSize(String serverUrl, int max) {
        ContentValues values = new ContentValues ();
        values.put ( "max_user", max );
        String[] args = new String[]{serverUrl};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }

    public static int getMaxUserSize(String serverUrl) {
        Cursor c = getContentResolver().query ( getContentUri(), new String[]{"_id", "max_user"},
                "server_id = ?", new String[]{serverUrl}, null );
        // Returns -1 when no row matches or the cursor is null, which lets callers tell "unknown"
        // apart from a stored 0.
        int res = -1;
        if (c != null) {
            if (c.moveToFirst ()) {
                res = c.getInt ( c.getColumnIndexOrThrow ( "max_user" ) );
            }
            c.close ();
        }
        return res;
    }

    /**
     * Returns the number of rows updated. A count of 0 means no row has this server_id.
     */
    public static int updateUserPassword(String serverId, String password) {
        ContentValues values = new ContentValues ();
        values.put ( "user_password", password );
        String[] args = new String[]{serverId};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }

    public static int updateNickName(String userName, int p5222, String remark) {
        ContentValues values = new ContentValues ();
        values.put ( "nick_name", remark );
        String[] args = new String[]{userName + "@" + p5222};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }

    public static int updateRemind(String userName, int p5222, boolean isRemind) {
        ContentValues values = new ContentValues ();
        values.put ( "remind", isRemind ? 1 : 0 );
        String[] args = new String[]{userName + "@" + p5222};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }

    /**
     * Flips the main_server flag for a single key. This decides which row the main-user setters
     * and getMainServerUser select.
     */
    public static int updatePermission(String userName, int p5222, boolean isMainServer) {
        ContentValues values = new ContentValues ();
        values.put ( "main_server", isMainServer ? 1 : 0 );
        String[] args = new String[]{userName + "@" + p5222};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }

    public static int updateServerName(String userName, int p5222, String serverName) {
        ContentValues values = new ContentValues ();
        values.put ( "server_name", serverName );
        String[] args = new String[]{userName + "@" + p5222};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }

    /**
     * 删除所有
     */
    public static int deleteAllUsers() {
        // A null selection removes every account row, and the method returns the number of rows
        // deleted.
        return getContentResolver().delete ( getContentUri(), null, null );
    }

    public static int deleteUserByServerId(String serverId) {
        String[] args = new String[]{serverId};
        return getContentResolver().delete ( getContentUri(), "server_id = ?", args );
    }

    /**
     * Matches on user_name, server_url and p5222 separately rather than server_id, with the port
     * bound as a string. Returns 0 when no row matches.
     */
    public static long getLastMessageTime(String serverId, String serverUrl, int p5222) {
        long lastMessageTime = 0;
        Cursor cursor = getContentResolver().query ( getContentUri(), new String[]{
                        "_id", "lastMessageTime"
                },
                "user_name = ? and server_url = ? and p5222 = ?", new String[]{
                        serverId,
                        serverUrl,
                        p5222 + ""
                }, null );
        if (cursor != null) {
            if (cursor.moveToFirst ()) {
                lastMessageTime = cursor.getLong ( cursor.getColumnIndex ( "lastMessageTime" ) );
            }

            cursor.close ();
        }
        return lastMessageTime;
    }

    /**
     * The status is always written. Any status other than 0 or 2 leaves the stored password
     * untouched.
     */
    public static int updateUserStatus(User userInfo, int status) {
        ContentValues values = new ContentValues ();
        values.put ( "status", status );
        // Status 0 restores the password from the User object, while status 2 blanks it, so a
        // later login cannot reuse it.
        if (status == 0) {
            values.put ( "user_password", userInfo.getPassword () );
        } else if (status == 2) {
            values.put ( "user_password", "" );
        }
        // The row is found by the User's ServerInfo key, so userInfo and its ServerInfo must both
        // be non-null.
        String[] args = new String[]{userInfo.getServerInfo ().getServerId ()};
        return getContentResolver().update ( getContentUri(), values, "server_id = ?", args );
    }
}
