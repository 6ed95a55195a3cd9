/*
 * Exercises the account and chat tables through the UserUtil and ChatUtil helpers and, for the
 * required-column rule, through the ContentResolver directly. The row counts of exactly one assume
 * each test starts from an empty store, which Robolectric's fresh application per test provides.
 */
package com.example.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.bean.Chat;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.UserUtil;
import com.example.bean.Utils.Util;
import com.example.syim.contract.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's data store: the manifest's providers reached through the ContentResolver as bean/Utils reach them. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private static User user(String name, String password) {
        User user = new User(name, password, new ServerInfo("127.0.0.1", 5222, 7777, 9090));
        user.setNewUser(true);
        return user;
    }

    @Test
    public void savedAccountIsReadBackWithItsFields() {
        UserUtil.saveUserInfoToDB(user("alice", "secret"));

        User stored = UserUtil.getUser("127.0.0.1", 5222);
        assertNotNull(stored);
        assertEquals("secret", stored.getPassword());
        assertEquals("127.0.0.1", stored.getServerInfo().getServerUrl());
        assertEquals(9090, stored.getServerInfo().getP9090());
        assertEquals(true, stored.isNewUser());
        // One save must yield exactly one row in the full account list.
        assertEquals(1, UserUtil.getAllUserInfoFromDB().size());
    }

    @Test
    public void duplicateAccountOnSameServerIsRefused() {
        UserUtil.saveUserInfoToDB(user("alice", "secret"));
        // Same name and server with a different password: the store keeps the first row, as the
        // password check below shows.
        UserUtil.saveUserInfoToDB(user("alice", "other"));

        assertEquals(1, UserUtil.getAllUserInfoFromDB().size());
        assertEquals("secret", UserUtil.getUser("127.0.0.1", 5222).getPassword());
    }

    @Test
    public void storedChatIsFoundByPackageIdWithDerivedColumns() {
        Chat chat = new Chat("p-1", "room1@conference.127.0.0.1", "bob@127.0.0.1", "alice@127.0.0.1",
                "hello", 1, 5222, 1000L, 0, 0);
        // saveMessageInfoToDB reports true for a new package ID and false when that ID is already
        // stored, so the second call adds nothing.
        assertEquals(true, ChatUtil.saveMessageInfoToDB(chat));
        assertEquals(false, ChatUtil.saveMessageInfoToDB(chat));

        Chat stored = ChatUtil.getChatByPackageId("p-1");
        assertEquals("hello", stored.getContent());
        assertEquals(1, stored.getIsGroup());
        // The stored row carries a key derived from the room JID and the port, joined by "@": room
        // JID + "@" + 5222.
        assertEquals("room1@conference.127.0.0.1@5222", stored.getJidAndPort());
        assertNull(ChatUtil.getChatByPackageId("p-2"));
    }

    @Test
    public void chatMissingARequiredColumnIsRefused() {
        ContentValues values = new ContentValues();
        values.put("package_id", "p-3");
        try {
            // Bypasses ChatUtil, so the provider itself must reject a row that has only
            // package_id; its message names direction as the missing column.
            Util.getContentResolver().insert(ProviderUris.ChatsUri.CONTENT_URI, values);
            fail("a row without its required columns was stored");
        } catch (IllegalArgumentException expected) {
            assertEquals("Missing column: direction", expected.getMessage());
        }
        // The refused insert must leave the table empty.
        Cursor cursor = Util.getContentResolver().query(ProviderUris.ChatsUri.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
