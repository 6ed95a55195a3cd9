package com.example.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.bean.Roster;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.identity.AccountIdentity;
import com.example.util.CryptoUtil;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The steps the tests share: the service, accounts and peers on the server stand-in (stubs/prosody), screens. */
public final class AppTests {

    private AppTests() {
    }

    /** Polls for 20 s until the value is neither null nor false; the app's clock moves with real time meanwhile. */
    public static <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's service, created as the system does; screens that bind it get it. */
    public static SyimService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        SyimService service = Robolectric.buildService(SyimService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SyimService.class), service.onBind(new Intent()));
        return service;
    }

    /** A main-server account on the stand-in's legacy port set (localhost 5222). */
    public static User user(String name, String password) {
        User user = new User(name, password, new ServerInfo("localhost", 5222, 7777, 9090));
        user.setIsMainServer(1);
        return user;
    }

    /** An invitation code of the server, as its admin's client fetches it (logged in on its own resource). */
    public static String regCode(ServerInfo server) throws Exception {
        XMPPConnection admin = connect(new User("admin", "adminpw", server));
        String host = server.getServerUrl();
        try (Scanner in = new Scanner(new URL("http://" + host + ":" + server.getP9090()
                + "/plugins/sample/servlet?action=getRegCode&jid=admin@" + host + "&sessionId="
                + admin.getConnectionID()).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getString("regCode");
        } finally {
            admin.disconnect();
        }
    }

    /** Registers each account in-band through the service, with a code of its server's admin. */
    public static void register(SyimService service, User... users) throws Exception {
        for (User user : users) {
            assertEquals(LoginResult.getCode(LoginResultCode.SUCCESS),
                    service.register(user, false, regCode(user.getServerInfo())).getCode());
        }
    }

    /** Stores the account as the login screen does and waits until the service, started, has logged it in. */
    public static void logIn(SyimService service, User user) throws Exception {
        UserUtil.saveUserInfoToDB(user);
        service.initialize();
        await(() -> service.getStatusCode(user.getServerInfo().getServerId()) == 2);
    }

    /** Another phone: a plain Smack client logged in to the account's server. */
    public static XMPPConnection connect(User user) throws Exception {
        ServerInfo server = user.getServerInfo();
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration(server.getServerUrl(), server.getP5222()));
        c.connect();
        c.login(user.getUserName(), user.getPassword(), "peer" + UUID.randomUUID().toString().substring(0, 8));
        return c;
    }

    /** The account adds the peer and the peer adds it back, until the account's roster holds the peer both ways. */
    public static void befriend(SyimService service, User user, XMPPConnection peer) throws Exception {
        String jid = peer.getUser().split("/")[0];
        int port = user.getServerInfo().getP5222();
        assertTrue(service.addFriend(user.getServerInfo().getServerId(), jid));
        peer.getRoster().createEntry(user.getJid(), null, null);
        await(() -> {
            Roster r = RosterUtil.getRoster(jid, port);
            return r != null && "both".equals(r.getSubscription());
        });
    }

    /** A body as the app encodes a text. */
    public static String encoded(String text) {
        return new String(CryptoUtil.encrypt(text.getBytes(), AccountIdentity.getAccountName())).trim();
    }

    /** The peer's phone sends a text as the app encodes it. */
    public static Message send(XMPPConnection peer, String to, String text) {
        Message m = new Message(to, Message.Type.chat);
        m.setBody(encoded(text));
        peer.sendPacket(m);
        return m;
    }

    /** Starts the screen that the last one started, as the system would, after checking which one it is. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Creates, starts and resumes the screen, then idles. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The view under this one that shows exactly the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All the texts under the view, a line each. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
