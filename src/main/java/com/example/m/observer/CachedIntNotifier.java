/*
 * Process-wide Observable that pushes int values to its observers and, when an observer
 * subscribes, sends it the state read from AutoDownloadSettings at once. The single instance is
 * built lazily with double-checked locking on the volatile field.
 */
package com.example.m.observer;

import java.util.Observable;
import java.util.Observer;

public class CachedIntNotifier extends Observable {
    private static volatile CachedIntNotifier instance = null;

    private CachedIntNotifier() {
    }

    public static CachedIntNotifier getInstance() {
        if (instance == null) {
            synchronized (CachedIntNotifier.class) {
                if (instance == null) {
                    instance = new CachedIntNotifier();
                }
            }
        }
        return instance;
    }

    public void publish(int value) {
        // notifyObservers does nothing unless setChanged was called first, and the int is boxed
        // into an Integer for the observers.
        setChanged();
        notifyObservers(value);
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        // The replayed value comes from AutoDownloadSettings.getState(), not from the last publish
        // call, which this class never stores. Observable skips an observer that is already
        // subscribed, but the replay still runs for it.
        super.addObserver(observer);
        // a new observer immediately receives the current value
        observer.update(CachedIntNotifier.this, com.example.settings.AutoDownloadSettings.getState());
    }
}
