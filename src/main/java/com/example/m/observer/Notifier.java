/*
 * Observable that broadcasts a Payload to its observers. The Payload carries a server id and a
 * port fixed at construction, plus an enabled flag and a label that can be changed later.
 */
package com.example.m.observer;

import java.util.Observable;

public class Notifier extends Observable {

    public void publish(Payload payload) {
        setChanged();
        notifyObservers(payload);
    }


    public static class Payload {
        /**
         * Stays false until setEnabled is called, because the constructor never sets it.
         */
        boolean enabled;
        int serverId;
        int port;
        /**
         * Written only through setLabel and has no getter, but as a package-private field it can
         * be read from within this package.
         */
        String label;

        public Payload(int serverId, int port) {
            this.serverId = serverId;
            this.port = port;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean isEnabled) {
            this.enabled = isEnabled;
        }

        public int getServerId() {
            return serverId;
        }

        public int getPort() {
            return port;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
