/*
 * Bridges content provider changes to in-process observers. register attaches one ContentObserver
 * per provider URI, each tagged with a type id from 0 to 5. When the resolver reports a change,
 * that observer finds the Observable for its id and notifies its subscribers with no argument.
 * Listeners subscribe per id through addProviderObserver, and notifyProvider fires the same
 * notification without any provider change. The six notifiers last as long as the singleton, while
 * the content observers exist only between register and unregister.
 */
package com.example.m.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.example.log.AppLog;
import com.example.syim.contract.ProviderUris.AccountUri;
import com.example.syim.contract.ProviderUris.AuditUri;
import com.example.syim.contract.ProviderUris.ChatsUri;
import com.example.syim.contract.ProviderUris.RoomUri;
import com.example.syim.contract.ProviderUris.RosterUri;
import com.example.syim.contract.ProviderUris.WhiteFriendsUri;

import java.util.Observable;
import java.util.Observer;

public class ProviderRegistry {
    private static final String TAG = "e";
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile ProviderRegistry instance = null;
    /**
     * One notifier per provider type, created with the registry and never replaced, so observers
     * added before register still receive changes once register has run.
     */
    private ProviderNotifier accountNotifier = new ProviderNotifier();
    private ProviderNotifier rosterNotifier = new ProviderNotifier();
    private ProviderNotifier roomNotifier = new ProviderNotifier();
    private ProviderNotifier chatsNotifier = new ProviderNotifier();
    private ProviderNotifier auditNotifier = new ProviderNotifier();
    private ProviderNotifier whiteFriendsNotifier = new ProviderNotifier();

    /**
     * Set by register and read by unregister, so the same instances are detached from the
     * resolver.
     */
    private ProviderChangeObserver accountObserver;
    private ProviderChangeObserver rosterObserver;
    private ProviderChangeObserver roomObserver;
    private ProviderChangeObserver chatsObserver;
    private ProviderChangeObserver auditObserver;
    private ProviderChangeObserver whiteFriendsObserver;

    private ProviderRegistry() {
    }

    public static ProviderRegistry getInstance() {
        if (instance == null) {
            synchronized (ProviderRegistry.class) {
                if (instance == null) {
                    instance = new ProviderRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Each observer is built with the given handler, so ContentObserver delivers onChange through
     * it. Passing false for notifyForDescendants limits delivery to changes on the exact URI or
     * its ancestors, so changes on descendant URIs are not delivered. Calling register again
     * replaces these fields, and unregister then reaches only the newest set.
     */
    public synchronized void register(Context context, Handler handler) {
        ContentResolver contentResolver = context.getContentResolver();
        accountObserver = new ProviderChangeObserver(handler, this, 0);
        contentResolver.registerContentObserver(AccountUri.CONTENT_URI, false, accountObserver);
        rosterObserver = new ProviderChangeObserver(handler, this, 1);
        contentResolver.registerContentObserver(RosterUri.CONTENT_URI, false, rosterObserver);
        roomObserver = new ProviderChangeObserver(handler, this, 2);
        contentResolver.registerContentObserver(RoomUri.CONTENT_URI, false, roomObserver);
        chatsObserver = new ProviderChangeObserver(handler, this, 3);
        contentResolver.registerContentObserver(ChatsUri.CONTENT_URI, false, chatsObserver);
        auditObserver = new ProviderChangeObserver(handler, this, 4);
        contentResolver.registerContentObserver(AuditUri.CONTENT_URI, false, auditObserver);
        whiteFriendsObserver = new ProviderChangeObserver(handler, this, 5);
        contentResolver.registerContentObserver(WhiteFriendsUri.CONTENT_URI, false, whiteFriendsObserver);
    }

    /**
     * Removes the observers stored by register from this Context's resolver. The notifiers and
     * their subscribers are left as they are; clearObservers handles those separately.
     */
    public synchronized void unregister(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(accountObserver);
        contentResolver.unregisterContentObserver(rosterObserver);
        contentResolver.unregisterContentObserver(roomObserver);
        contentResolver.unregisterContentObserver(chatsObserver);
        contentResolver.unregisterContentObserver(auditObserver);
        contentResolver.unregisterContentObserver(whiteFriendsObserver);
    }

    /**
     * Only ids 0 to 5 map to a notifier. Any other id is logged as an error and the observer is
     * not added. Observable skips an observer that is already subscribed, so the logged count does
     * not grow for a duplicate.
     */
    public void addProviderObserver(int providerTypeId, Observer observer) {
        ProviderNotifier notifier = providerNotifier(providerTypeId);
        if (notifier != null) {
            notifier.addObserver(observer);
            String info = "信息提供者类型:" + providerTypeId + ",已添加观察者，当前观察者数量：";
            AppLog.debug(TAG, info + notifier.countObservers());
        } else {
            String error = "没有这个类型的信息提供者:";
            AppLog.error(TAG, error + providerTypeId);
        }
    }

    /**
     * Removing an observer that is not subscribed leaves the set and the logged count unchanged,
     * and an unknown id is logged as an error.
     */
    public void removeProviderObserver(int providerTypeId, Observer observer) {
        ProviderNotifier notifier = providerNotifier(providerTypeId);
        if (notifier != null) {
            notifier.deleteObserver(observer);
            String info = "信息提供者类型:" + providerTypeId + ",已删除观察者，当前剩余观察者数量：";
            AppLog.debug(TAG, info + notifier.countObservers());
        } else {
            String error = "没有这个类型的信息提供者:";
            AppLog.error(TAG, error + providerTypeId);
        }
    }

    /**
     * Drops every subscriber of all six notifiers but keeps the content observers registered, so
     * later provider changes still publish, only to no listeners.
     */
    public void clearObservers() {
        if (accountNotifier != null) {
            accountNotifier.deleteObservers();
        }
        if (rosterNotifier != null) {
            rosterNotifier.deleteObservers();
        }
        if (roomNotifier != null) {
            roomNotifier.deleteObservers();
        }
        if (chatsNotifier != null) {
            chatsNotifier.deleteObservers();
        }
        if (auditNotifier != null) {
            auditNotifier.deleteObservers();
        }
        if (whiteFriendsNotifier != null) {
            whiteFriendsNotifier.deleteObservers();
        }
    }

    /**
     * Fires the same no-argument notification a provider change would, on the caller's thread. An
     * unknown id is ignored without logging.
     */
    public void notifyProvider(int providerTypeId) {
        ProviderNotifier notifier = providerNotifier(providerTypeId);
        if (notifier != null) {
            notifier.publish();
        }
    }

    // provider type ids: 0 account, 1 roster, 2 room, 3 chats, 4 audit, 5 white friends
    private ProviderNotifier providerNotifier(int providerTypeId) {
        // Stays null for any id outside 0 to 5, and each caller checks for null before use.
        ProviderNotifier notifier = null;

        if (providerTypeId == 0) {
            notifier = accountNotifier;
        } else if (providerTypeId == 1) {
            notifier = rosterNotifier;
        } else if (providerTypeId == 2) {
            notifier = roomNotifier;
        } else if (providerTypeId == 3) {
            notifier = chatsNotifier;
        } else if (providerTypeId == 4) {
            notifier = auditNotifier;
        } else if (providerTypeId == 5) {
            notifier = whiteFriendsNotifier;
        }

        return notifier;
    }

    /**
     * setChanged must come before notifyObservers, which otherwise returns without notifying.
     * notifyObservers() hands null to each observer's update as the argument.
     */
    private class ProviderNotifier extends Observable {
        public void publish() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Inner ContentObserver that keeps one provider type id and forwards each change to the
     * matching notifier of the registry it was given.
     */
    private class ProviderChangeObserver extends ContentObserver {
        private final String tag = ProviderChangeObserver.class.getSimpleName();
        private ProviderRegistry registry;
        private int providerType;

        public ProviderChangeObserver(Handler handler, ProviderRegistry registry,
                                      int providerType) {
            super(handler);
            this.registry = registry;
            this.providerType = providerType;
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange arrives through the handler given to register, so the observers' update
            // calls run synchronously on that same path.
            super.onChange(selfChange);
            ProviderNotifier providerNotifier = registry.providerNotifier(providerType);
            if (providerNotifier != null) {
                providerNotifier.publish();
            } else {
                // Reached only for an id outside 0 to 5. register passes 0 to 5, so this branch
                // only logs.
                String error = "没有这个类型的信息提供者:";
                AppLog.error(tag, error + providerType);
            }
        }
    }
}
