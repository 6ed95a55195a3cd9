/*
 * Holds three in-memory lists of JIDs (user, room, roster) that mark chats for reminders, plus the
 * sound and vibration notification switches. The REMIND_MESSAGE feature is checked once in the
 * constructor; when it is off nothing is loaded and every add, remove and clear is ignored, while
 * the query methods simply find nothing. When on, loading is posted through SyimApp.post, so right
 * after getInstance the lists may still be empty and isLoaded false. Each list is guarded by its
 * own monitor.
 */
package com.example.manager;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.PushChatMessage;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.data.prefs.PrefKeys;
import com.example.data.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ReminderManager extends BaseComponent {

    private static volatile ReminderManager instance;

    private final List<String> userReminders = new ArrayList<>();

    private final List<String> roomReminders = new ArrayList<>();

    private final List<String> rosterReminders = new ArrayList<>();

    /**
     * This and vibrationEnabled stay false until the posted load runs, and stay false when the
     * feature is off.
     */
    private boolean soundEnabled;

    private boolean vibrationEnabled;

    private boolean enabled;

    /**
     * Set only after all three lists are filled; never set when the feature is off.
     */
    private boolean loaded;

    private ReminderManager() {
        enabled = PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REMIND_MESSAGE);
        if (enabled) {
            loadReminders();
        }
    }

    public static ReminderManager getInstance() {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        return instance;
    }

    private void loadReminders() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Both switches default to true when the preference was never written.
                soundEnabled = PrefsHelper.getBoolean(PrefKeys.AccountKey.class,
                        "notifySound", true);
                vibrationEnabled = PrefsHelper.getBoolean(PrefKeys.AccountKey.class,
                        "notifyVibration", true);
                synchronized (userReminders) {
                    // addAll appends, so entries added before the load finishes are kept next to
                    // the loaded ones.
                    userReminders.addAll(UserUtil.getReminds());
                }
                synchronized (rosterReminders) {
                    rosterReminders.addAll(RosterUtil.getReminds());
                }
                synchronized (roomReminders) {
                    roomReminders.addAll(RoomUtil.getReminds());
                }
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        // The preference is written only when the value actually changes.
        if (this.soundEnabled != soundEnabled) {
            this.soundEnabled = soundEnabled;
            PrefsHelper.putBoolean(PrefKeys.AccountKey.class, "notifySound", soundEnabled);
        }
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        if (this.vibrationEnabled != vibrationEnabled) {
            this.vibrationEnabled = vibrationEnabled;
            PrefsHelper.putBoolean(PrefKeys.AccountKey.class, "notifyVibration", vibrationEnabled);
        }
    }

    public void clearReminders() {
        // Empties only the in-memory lists; no call here reaches UserUtil, RosterUtil or RoomUtil.
        if (enabled) {
            synchronized (userReminders) {
                userReminders.clear();
            }

            synchronized (roomReminders) {
                roomReminders.clear();
            }

            synchronized (rosterReminders) {
                rosterReminders.clear();
            }
        }

    }

    public void addUserReminder(String jid) {
        if (enabled) {
            synchronized (userReminders) {
                // Lists allow duplicates: adding a JID twice and removing it once still leaves it
                // marked.
                userReminders.add(jid);
            }
        }
    }

    public void removeUserReminder(String jid) {
        if (enabled) {
            synchronized (userReminders) {
                userReminders.remove(jid);
            }
        }
    }

    public void addRoomReminder(String jid) {
        if (enabled) {
            synchronized (roomReminders) {
                roomReminders.add(jid);
            }
        }
    }

    public void removeRoomReminder(String jid) {
        if (enabled) {
            synchronized (roomReminders) {
                roomReminders.remove(jid);
            }
        }
    }

    /**
     * Keys here are JID-and-port strings, matched against Chat.getJidAndPort and the push
     * message's sender JID and port.
     */
    public void addRosterReminder(String jidAndPort) {
        if (enabled) {
            synchronized (rosterReminders) {
                rosterReminders.add(jidAndPort);
            }
        }
    }

    public void removeRosterReminder(String jidAndPort) {
        if (enabled) {
            synchronized (rosterReminders) {
                rosterReminders.remove(jidAndPort);
            }
        }
    }

    public boolean isRosterReminder(String jidAndPort) {
        boolean find = false;
        synchronized (rosterReminders) {
            find = rosterReminders.contains(jidAndPort);
        }
        return find;
    }

    public boolean isRoomReminder(String jid) {
        boolean find = false;
        synchronized (roomReminders) {
            find = roomReminders.contains(jid);
        }
        return find;
    }

    public boolean isUserReminder(String jid) {
        boolean find = false;
        synchronized (userReminders) {
            find = userReminders.contains(jid);
        }
        return find;
    }

    public boolean shouldRemind(Chat chat) {
        // Checks the user list by server ID first, the room list only for group chats, and the
        // roster list for any chat by JID and port.
        return isUserReminder(chat.getServerId()) || (chat.isGroup() && isRoomReminder(chat
                .getJidAndPort())) || isRosterReminder(chat.getJidAndPort());
    }

    /**
     * Same three checks as for Chat, reading the server ID, room flag and sender JID and port from
     * the wrapped push message.
     */
    public boolean shouldRemind(PushChatMessage chat) {
        return isUserReminder(chat.getPushMessage().getServerId()) || (chat.getPushMessage().isRoom() &&
                isRoomReminder(chat.getPushMessage().getFromJidAndPort())) || isRosterReminder(chat.getPushMessage()
                .getFromJidAndPort());
    }
}
