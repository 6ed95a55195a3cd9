package com.example.bean;

import java.util.List;
import java.util.Map;

/**
 * The accounts shown in the server list, the selected one, and unread counts by server id.
 */
public class ServerListInfo {
    private final List<User> users;
    private final User currentUser;
    private final Map<String, Integer> messageCounts;

    public ServerListInfo(List<User> users, User currentUser, Map<String, Integer> messageCounts) {
        this.users = users;
        this.currentUser = currentUser;
        this.messageCounts = messageCounts;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public Map<String, Integer> getMessageCounts() {
        return messageCounts;
    }
}
