/*
 * Builds fixed content provider Uris, one per nested holder class, each under its own authority
 * with a single path segment equal to the table name. Callers read the static CONTENT_URI fields
 * instead of building Uris themselves.
 */
package com.example.syim.contract;

import android.net.Uri;

public final class ProviderUris {
    /**
     * 获取IM所需要信息的Uri.
     * */
    private static Uri buildUri(String authority, String path) {
        return Uri.parse("content://" + authority + "/" + path);
    }

    public static class AccountUri {
        public static final Uri CONTENT_URI = buildUri("com.example.syim.provider.Account", "Account");
    }

    public static class AuditUri {
        public static final Uri CONTENT_URI = buildUri("com.example.syim.provider.Audit", "Audit");
    }

    public static class ChatsUri {
        public static final Uri CONTENT_URI = buildUri("com.example.syim.provider.Chats", "Chats");
    }

    public static class RoomUri {
        public static final Uri CONTENT_URI = buildUri("com.example.syim.provider.Room", "Room");
    }

    public static class RosterUri {
        public static final Uri CONTENT_URI = buildUri("com.example.syim.provider.Roster", "Roster");
    }

    public static class WhiteFriendsUri {
        public static final Uri CONTENT_URI = buildUri("com.example.syim.provider.WhiteFriends", "WhiteFriends");
    }
}
