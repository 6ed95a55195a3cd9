/*
 * Chat service built on SmackServiceImpl that works on the inherited user lists, status codes and
 * connections, locking each collection while it reads or changes it. It caches the main-server
 * user, filling the cache in onUsersLoaded and clearing it on server removal, remote login and the
 * end of auto-login. After users load or a login succeeds, it starts VoipManager if that user's
 * server needs proxying and VoipManager is not yet started. Bound clients reach the instance
 * through LocalBinder.
 */
package com.solrebex.syimpro.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.account.policy.AccountManager;
import com.example.bean.User;
import com.example.manager.VoipManager;
import com.example.mvp.view.activity.impl.MainActivity;
import com.example.roster.ChatRosterApi;
import com.example.roster.FriendRosterHandler;
import com.example.service.smack.SmackBridge;
import com.example.service.smack.SmackServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyimService extends SmackServiceImpl implements SyimServiceApi {

    private final String tag = SyimService.class.getSimpleName();

    /**
     * Created in onCreate and handed to every client by onBind.
     */
    private LocalBinder binder;

    // cached user of the main server
    private User mainServerUser;
    /**
     * Policy returned by getAccountManager: auto-login on, single login not enforced.
     */
    private AccountManager defaultPolicy = new AccountManager() {
        @Override
        public boolean isAutoLoginEnabled() {
            return true;
        }

        @Override
        public boolean isSingleLoginEnforced() {
            return false;
        }
    };

    public SyimService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new LocalBinder();
    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected void onUsersLoaded() {

        // The first main-server user among the auto-login users becomes the cache; if there is
        // none, the cache keeps its old value.
        synchronized (autoLoginUsers) {
            for (User user : autoLoginUsers) {
                if (user.isMainServer()) {
                    this.mainServerUser = user;
                    break;
                }
            }
        }

        List<User> autoLoginSnapshot;
        synchronized (autoLoginUsers) {
            // The copy lets the VoipManager calls below run without holding the autoLoginUsers
            // lock.
            autoLoginSnapshot = new ArrayList<User>(autoLoginUsers);
        }
        for (User user : autoLoginSnapshot) {

            // Stops at the first user whose server URL and 5222 setting need proxying; the
            // isStarted check keeps a running VoipManager from being started again.
            if (VoipManager.getInstance(this).shouldProxy(user.getServerInfo().getServerUrl(), user.getServerInfo().getP5222())) {

                if (!VoipManager.getInstance(this).isStarted()) {
                    VoipManager.getInstance(this).start();
                }
                break;
            }
        }
    }

    @Override
    protected void onLoginSucceeded(ChatRosterApi chatRosterApi) {
        // Once VoipManager runs, no further check is made; otherwise the new connection's current
        // user decides.
        if (!VoipManager.getInstance(this).isStarted()) {
            User user = chatRosterApi.getCurrentUser();
            if (VoipManager.getInstance(this).shouldProxy(user.getServerInfo().getServerUrl(), user.getServerInfo().getP5222())) {
                VoipManager.getInstance(this).start();
            }
        }
    }

    @Override
    protected void onUserDeleted(User toDelete) {
        // Deletes by server id first, then drops the user from the in-memory lists.
        deleteUserByServerId(toDelete.getServerInfo().getServerId());
        synchronized (allUsers) {
            allUsers.remove(toDelete);
        }
        this.removeFromAutoLoginList(toDelete);
    }

    @Override
    protected void onServerRemoved(String serverId) {
        if (mainServerUser != null) {
            // Only a cached user on the removed server is cleared; TextUtils.equals also treats
            // two null ids as equal.
            if (TextUtils.equals(mainServerUser.getServerInfo().getServerId(), serverId)) {
                mainServerUser = null;
            }
        }
    }

    @Override
    protected void removeUserEverywhere(User user) {
        if (user == null) {
            return;
        }

        synchronized (allUsers) {
            allUsers.remove(user);
        }

        synchronized (autoLoginUsers) {
            autoLoginUsers.remove(user);
        }

        // Status codes are keyed by server id, not by user.
        synchronized (super.userStatusCodes) {
            userStatusCodes.remove(user.getServerInfo().getServerId());
        }
        deleteUserByServerId(user.getServerInfo().getServerId());
    }

    @Override
    protected void onAutoLoginFinished() {
        // With the cache empty, getMainUser falls back to its lookups.
        mainServerUser = null;
    }

    @Override
    protected void onRemoteLogin(User user) {
        // A null user still opens MainActivity, with an empty name under "remoteLogin".
        String userName = "";
        if (user != null) {
            userName = user.getUserName();
            if (user.equals(mainServerUser)) {
                mainServerUser = null;
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("remoteLogin", userName);
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected ChatRosterApi createChatApi(@NonNull SmackBridge smackBridge, User user) {
        return new FriendRosterHandler(smackBridge, user);
    }



    @Override
    public User getMainUser() {
        // Lookup order is the cache, then live connections (getIsMainServer equal to 1), then
        // auto-login users, then all users; returns null if none match and never writes the result
        // back to the cache.
        if (mainServerUser != null) {
            return mainServerUser;
        } else {
            User user = null;
            synchronized (connections) {
                for (Map.Entry<String, ChatRosterApi> entry : connections.entrySet()) {
                    if (entry.getValue().getCurrentUser().getIsMainServer() == 1) {
                        user = entry.getValue().getCurrentUser();
                        break;
                    }
                }
            }

            if (user == null) {
                synchronized (autoLoginUsers) {
                    for (User tmp : autoLoginUsers) {
                        if (tmp.isMainServer()) {
                            user = tmp;
                            break;
                        }
                    }
                }
            }
            if (user == null) {
                synchronized (allUsers) {
                    for (User tmp : allUsers) {
                        if (tmp.isMainServer()) {
                            user = tmp;
                            break;
                        }
                    }
                }
            }
            return user;
        }
    }

    @Override
    public List<User> getNonMainUsers() {

        // A fresh list, so callers can change it without touching allUsers.
        List<User> list = new ArrayList<User>();
        synchronized (allUsers) {
            for (User user : allUsers) {
                if (!user.isMainServer()) {
                    list.add(user);
                }
            }
        }
        return list;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected AccountManager getAccountManager() {
        return defaultPolicy;
    }

    /**
     * Gives clients in the same process a direct reference to this service.
     */
    public class LocalBinder extends Binder {
        public SyimService getService() {
            return SyimService.this;
        }
    }
}
