// Stand-in for the XEP-0199 PingManager of the Smack fork this app was built on (absent from Smack 3.2.1).
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.provider.PingProvider.Ping;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Pings the server of a connection every few seconds (never more often than the minimum interval)
 * and tells the listeners whether it answered; answers the server's own pings.
 */
public class PingManager {

    private static final Map<Connection, PingManager> instances = new WeakHashMap<Connection, PingManager>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Smack Ping");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static int defaultPingInterval = 30;

    private final Connection connection;
    private final List<PingListener> listeners = new CopyOnWriteArrayList<PingListener>();
    private volatile long pingMinimumInterval;
    private long lastPing;

    /** Seconds between ping checks for managers created afterwards. */
    public static void setDefaultPingInterval(int seconds) {
        defaultPingInterval = seconds;
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager manager = instances.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    private PingManager(final Connection connection) {
        this.connection = connection;
        connection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (((IQ) packet).getType() == IQ.Type.GET) {
                    connection.sendPacket(IQ.createResultIQ((IQ) packet));
                }
            }
        }, new PacketTypeFilter(Ping.class));
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }, defaultPingInterval, defaultPingInterval, TimeUnit.SECONDS);
    }

    /** Milliseconds that must pass between two pings. */
    public void setPingMinimumInterval(int millis) {
        pingMinimumInterval = millis;
    }

    public void registerPingListener(PingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterPingListener(PingListener listener) {
        listeners.remove(listener);
    }

    private void check() {
        if (listeners.isEmpty() || !connection.isAuthenticated()
                || System.currentTimeMillis() - lastPing < pingMinimumInterval) {
            return;
        }
        lastPing = System.currentTimeMillis();
        boolean answered = pingServer();
        for (PingListener listener : listeners) {
            if (answered) {
                listener.pingSuccessful();
            } else {
                listener.pingFailed();
            }
        }
    }

    /** Any reply, even an error, shows the server is there (XEP-0199). */
    private boolean pingServer() {
        Ping ping = new Ping();
        ping.setTo(connection.getServiceName());
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        try {
            connection.sendPacket(ping);
            return collector.nextResult(SmackConfiguration.getPacketReplyTimeout()) != null;
        } catch (Exception e) {
            return false;
        } finally {
            collector.cancel();
        }
    }
}
