/*
 * Stores and checks per-port whitelist entries that pair an owner JID with a friend JID, through
 * the content provider at ProviderUris.WhiteFriendsUri. Adding an entry first deletes any row with
 * the same owner, friend and port, then inserts one whose status is derived from expiryDate.
 * isWhiteFriend reads the first matching row back through readRow and answers from its status and,
 * for timed entries, from the time elapsed since the row's date.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.example.bean.WhiteFriends;
import com.example.syim.contract.ProviderUris;
import com.example.util.TimeUtil;

public class WhiteFriendsUtil extends Util {

    private static Uri getContentUri() {
        return ProviderUris.WhiteFriendsUri.CONTENT_URI;
    }

    /**
     * A negative expiryDate gives status 0, which isWhiteFriend always rejects; 0 gives status 1,
     * allowed with no time limit; a positive value gives status 2, a duration counted from the
     * insert time stored in date.
     */
    public static Uri addTosWhiteFriend(String ownerJid, String friendJid, int port, long expiryDate) {
        Cursor cursor = getContentResolver().query(getContentUri(), null, "ownerJid = ? and friendJid = ? and port = ? ",
                new String[]{ownerJid, friendJid, String.valueOf(port)},
                null
        );
        if (cursor != null) {
            // Replaces rather than duplicates: the delete removes every row matching the triple
            // before the insert below.
            if (cursor.moveToFirst()) {
                delete(ownerJid, friendJid, port);
            }
            cursor.close();
        }

        ContentValues cv = new ContentValues();
        cv.put("ownerJid", ownerJid);
        cv.put("friendJid", friendJid);
        cv.put("port", port);
        cv.put("date", TimeUtil.now().getTime());
        cv.put("expiryDate", expiryDate);
        int status = 0;
        if (expiryDate >= 0) {
            if (expiryDate == 0) {
                status = 1;
            } else {
                status = 2;
            }
        }
        cv.put("status", status);
        return getContentResolver().insert(getContentUri(), cv);
    }

    public static int delete(String ownerJid, String friendJid, int port) {
        return getContentResolver().delete(getContentUri(),
                "ownerJid = ? and friendJid = ? and port = ? ", new String[]{ownerJid, friendJid, String.valueOf(port)});
    }

    public static boolean isWhiteFriend(String ownerJid, String toJid, int port) {
        Cursor cursor = getContentResolver().query(getContentUri(), null, "ownerJid = ? and friendJid = ? and port = ? ",
                new String[]{ownerJid, toJid, String.valueOf(port)}, null);
        WhiteFriends friends = null;
        if (cursor != null) {
            // Only the first matching row is read; any further rows for the same triple are
            // ignored.
            if (cursor.moveToNext()) {
                friends = readRow(cursor);
            }
            cursor.close();
        }
        if (friends == null) {
            return false;
        }
        switch (friends.getStatus()) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                // Example: stored date T and expiryDate 60000; at T + 70000 the elapsed 70000
                // exceeds 60000, so the entry no longer counts.
                if (TimeUtil.now().getTime() - friends.getDate() > friends.getExpiryDate()) {
                    return false;
                } else {
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Maps the cursor's current row to a WhiteFriends object by column name; the caller must have
     * moved the cursor onto a row and still owns closing it.
     */
    private static WhiteFriends readRow(Cursor cursor) {
        WhiteFriends friends = new WhiteFriends();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String ownerJid = cursor.getString(cursor.getColumnIndex("ownerJid"));
        String friendJid = cursor.getString(cursor.getColumnIndex("friendJid"));
        int port = cursor.getInt(cursor.getColumnIndex("port"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        long expiryDate = cursor.getLong(cursor.getColumnIndex("expiryDate"));

        friends.setId(id);
        friends.setOwnerJid(ownerJid);
        friends.setFriendJid(friendJid);
        friends.setPort(port);
        friends.setStatus(status);
        friends.setDate(date);
        friends.setExpiryDate(expiryDate);
        return friends;
    }
}
