package com.solrebex.syimpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.bean.Chat;
import com.example.bean.Roster;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.util.FirstRunManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The chat service as the app runs it, against the local test server (stubs/prosody): accounts registered with a
 * code the admin fetches, login and its wrong-password result, and a text message with its receipt. The peer account
 * is a plain Smack client (the other phone): one device keeps one account per server, and its Chats table is keyed by
 * message id across accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private static User user(String name, String password) {
        User user = new User(name, password, new ServerInfo("localhost", 5222, 7777, 9090));
        user.setIsMainServer(1);
        return user;
    }

    private static <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // the app's clock moves with real time, so delayed work (and the main looper) runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    private static int success() {
        return LoginResult.getCode(LoginResultCode.SUCCESS);
    }

    /** Invitation codes as the admin's client fetches them (logged in elsewhere, own resource). */
    private static String regCode(XMPPConnection admin) throws Exception {
        URL url = new URL("http://localhost:9090/plugins/sample/servlet?action=getRegCode&jid=admin@localhost&sessionId="
                + admin.getConnectionID());
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getString("regCode");
        }
    }

    @Test
    public void savedAccountLogsInAndExchangesTextWithReceipt() throws Exception {
        FirstRunManager.getInstance(RuntimeEnvironment.getApplication()).setAgreed(true);
        SyimService service = Robolectric.buildService(SyimService.class).create().get();
        SyimService bridge = ((SyimService.LocalBinder) service.onBind(new Intent())).getService();
        String sid = "localhost@5222", suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = user("alice" + suffix, "pw1"), bob = user("bob" + suffix, "pw2");

        // each registers in-band with a code the admin hands out
        XMPPConnection admin = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        admin.connect();
        admin.login("admin", "adminpw", "admin" + suffix);
        try {
            for (User u : new User[]{alice, bob}) {
                assertEquals(success(), bridge.addUserWithGroup(u, false, regCode(admin)).getCode());
            }
        } finally {
            admin.disconnect();
        }
        assertEquals(LoginResult.getCode(LoginResultCode.NOT_AUTHORIZED),
                bridge.addUserError(user(alice.getUserName(), "wrong")).getCode());

        // the account stored as LoginRegisterActivity's presenter stores it is logged in by the service
        UserUtil.saveUserInfoToDB(alice);
        bridge.initialize();
        await(() -> bridge.getState() == 2);
        assertTrue(bridge.isLoggedIn());

        XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        peer.connect();
        peer.login(bob.getUserName(), "pw2", "peer");
        DeliveryReceiptManager.getInstanceFor(peer).enableAutoReceipts();
        PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        try {
            // friends both ways: each adds the other
            assertTrue(bridge.isAdmin2(sid, bob.getJid()));
            peer.getRoster().createEntry(alice.getJid(), null, null);
            await(() -> {
                Roster r = RosterUtil.getRoster(bob.getJid(), 5222);
                return r != null && "both".equals(r.getSubscription());
            });

            assertTrue(bridge.sendTextMessage(sid, bob.getJid(), "hello bob", false, null));
            Message sent = (Message) inbox.nextResult(15000);
            assertNotNull(sent);
            assertNotEquals("hello bob", sent.getBody());
            // the peer's receipt marks the sender's row as received
            await(() -> ChatUtil.getChatByPackageId(sent.getPacketID()).getMessageStatus() == 166);

            // the peer's client sends the same encoded text back: alice's side decodes and stores it
            Message reply = new Message(alice.getJid(), Message.Type.chat);
            reply.setBody(sent.getBody());
            peer.sendPacket(reply);
            Chat got = await(() -> ChatUtil.getChatByPackageId(reply.getPacketID()));
            assertEquals("hello bob", got.getContent());
            assertEquals(bob.getJid(), got.getFromJid());
            assertEquals(alice.getJid(), got.getOwnerJid());
        } finally {
            inbox.cancel();
            peer.disconnect();
            bridge.clearUnread();
        }
    }

    @Test
    public void loginElsewhereEndsInRemoteLogin() throws Exception {
        FirstRunManager.getInstance(RuntimeEnvironment.getApplication()).setAgreed(true);
        SyimService bridge = Robolectric.buildService(SyimService.class).create().get();
        User carol = user("carol" + UUID.randomUUID().toString().substring(0, 8), "pw3");
        XMPPConnection admin = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        admin.connect();
        admin.login("admin", "adminpw", "admin" + carol.getUserName());
        try {
            assertEquals(success(), bridge.addUserWithGroup(carol, false, regCode(admin)).getCode());
        } finally {
            admin.disconnect();
        }
        UserUtil.saveUserInfoToDB(carol);
        bridge.initialize();
        await(() -> bridge.getState() == 2);

        // the same account signs in on another phone: this one is told, and its account is marked
        XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        other.connect();
        other.login(carol.getUserName(), "pw3", "Smack");
        try {
            Intent shown = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(carol.getUserName(), shown.getStringExtra("remoteLogin"));
            assertEquals(carol.getUserName(), UserUtil.getErrorStateUsers().get(0).getUserName());
        } finally {
            other.disconnect();
        }
    }
}
