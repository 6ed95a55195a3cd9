/*
 * Observable whose publish first sets the changed flag that notifyObservers requires, then
 * notifies every observer with a null argument.
 */
package com.example.m.observer;

import java.util.Observable;

public class VoidNotifier extends Observable {
    public void publish() {
        setChanged();
        notifyObservers();
    }
}
