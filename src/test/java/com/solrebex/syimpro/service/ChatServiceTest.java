package com.solrebex.syimpro.service;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.befriend;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.bean.Chat;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.UserUtil;
import com.example.util.FirstRunManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * The chat service as the app runs it, against the local test server (stubs/prosody): accounts registered with a
 * code the admin fetches, login and its wrong-password result, and a text message with its receipt. The peer account
 * is a plain Smack client (the other phone): one device keeps one account per server, and its Chats table is keyed by
 * message id across accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    @Test
    public void savedAccountLogsInAndExchangesTextWithReceipt() throws Exception {
        FirstRunManager.getInstance(RuntimeEnvironment.getApplication()).setAgreed(true);
        SyimService bridge = bindService();
        String sid = "localhost@5222", suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = user("alice" + suffix, "pw1"), bob = user("bob" + suffix, "pw2");

        // each registers in-band with a code the admin hands out
        register(bridge, alice, bob);
        assertEquals(LoginResult.getCode(LoginResultCode.NOT_AUTHORIZED),
                bridge.login(user(alice.getUserName(), "wrong")).getCode());

        // the account stored as LoginRegisterActivity's presenter stores it is logged in by the service
        logIn(bridge, alice);
        assertTrue(bridge.isLoggedIn());

        XMPPConnection peer = connect(bob);
        DeliveryReceiptManager.getInstanceFor(peer).enableAutoReceipts();
        PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        try {
            // friends both ways: each adds the other
            befriend(bridge, alice, peer);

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
            bridge.clearAllData();
        }
    }

    @Test
    public void loginElsewhereEndsInRemoteLogin() throws Exception {
        FirstRunManager.getInstance(RuntimeEnvironment.getApplication()).setAgreed(true);
        SyimService bridge = bindService();
        User carol = user("carol" + UUID.randomUUID().toString().substring(0, 8), "pw3");
        register(bridge, carol);
        logIn(bridge, carol);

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
