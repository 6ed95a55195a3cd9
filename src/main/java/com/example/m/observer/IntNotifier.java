/*
 * Observable that boxes a published int and passes it to every registered observer.
 */
package com.example.m.observer;

import java.util.Observable;

public class IntNotifier extends Observable {
    public void publish(int value) {
        setChanged();
        notifyObservers(value);
    }
}
