package com.example.mvp.view.fragment.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.Roster;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.identity.AccountIdentity;
import com.example.mvp.view.activity.impl.ChatActivity;
import com.example.mvp.view.activity.impl.MainActivity;
import com.example.syim.R;
import com.example.util.CryptoUtil;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The recent sessions tab while texts arrive from two peers (plain Smack clients on the test server): rows follow
 * each text without leaving the tab, a swiped row's delete button removes it, and a tapped row opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentlySessionFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ListView list;

    @Test
    public void rowsFollowArrivingTextsAndOpenTheirChat() throws Exception {
        FirstRunManager.getInstance(app).setAgreed(true);
        SyimService service = Robolectric.buildService(SyimService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyimService.class), service.onBind(new Intent()));
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = user("alice" + suffix), bob = user("bob" + suffix), carol = user("carol" + suffix);
        XMPPConnection admin = connect("admin", "adminpw");
        for (User u : new User[]{alice, bob, carol}) {
            URL url = new URL("http://localhost:9090/plugins/sample/servlet?action=getRegCode&jid=admin@localhost&sessionId=" + admin.getConnectionID());
            try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
                service.addUserWithGroup(u, false, new JSONObject(in.useDelimiter("\\A").next()).getString("regCode"));
            }
        }
        admin.disconnect();
        UserUtil.saveUserInfoToDB(alice);
        service.initialize();
        assertTrue(await(() -> service.getState() == 2));
        XMPPConnection[] peers = {connect(bob.getUserName(), "pw"), connect(carol.getUserName(), "pw")};
        for (XMPPConnection peer : peers) {
            assertTrue(service.isAdmin2("localhost@5222", peer.getUser().split("/")[0]));
            peer.getRoster().createEntry(alice.getJid(), null, null);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.phsmRecentlySessionListView);
        // becoming friends leaves an unread notice in each peer's session
        assertTrue(await(() -> rows().size() == 2));
        TreeMap<String, String> shown = new TreeMap<>();
        for (int n = 2; n <= 3; n++) {
            for (XMPPConnection peer : peers) {
                String name = peer.getUser().split("@")[0], text = "text " + n + " from " + name;
                send(peer, alice, text);
                // the peer's row shows its last text and the unread count (the friends' notice is the first)
                shown.put(name, text + " " + n);
                awaitShown(text + " " + n, () -> rows().get(name));
            }
        }
        assertEquals(shown.toString(), rows().toString());

        // carol's row swiped open, then its delete button tapped
        View row = row(carol.getUserName());
        swipe(MotionEvent.ACTION_DOWN, row, 300);
        swipe(MotionEvent.ACTION_MOVE, row, 200);
        swipe(MotionEvent.ACTION_MOVE, row, 0);
        swipe(MotionEvent.ACTION_UP, row, 0);
        ArrayList<View> delete = new ArrayList<>();
        row.findViewsWithText(delete, app.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(delete.get(0).isShown());
        delete.get(0).performClick();
        shown.remove(carol.getUserName());
        awaitShown(shown.toString(), () -> rows().toString());

        row = row(bob.getUserName());
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getJid(), ((Roster) chat.getParcelableExtra("sessionRoster")).getJid());
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        awaitShown("text 3 from " + bob.getUserName() + " ", () -> rows().get(bob.getUserName()));
        // a text that arrives while its chat is open is read there: the open chat follows the Chats table too
        send(peers[0], alice, "text 4");
        awaitShown("text 4 ", () -> rows().get(bob.getUserName()));
        for (XMPPConnection peer : peers) {
            peer.disconnect();
        }
        service.clearUnread();
    }

    private static User user(String name) {
        User user = new User(name, "pw", new ServerInfo("localhost", 5222, 7777, 9090));
        user.setIsMainServer(1);
        return user;
    }

    private static XMPPConnection connect(String name, String password) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        connection.connect();
        connection.login(name, password, "peer");
        return connection;
    }

    private static void send(XMPPConnection peer, User to, String text) {
        Message message = new Message(to.getJid(), Message.Type.chat);
        message.setBody(new String(CryptoUtil.encrypt(text.getBytes(), AccountIdentity.getAccountName())));
        peer.sendPacket(message);
    }

    /** Each shown row: name = last text and unread count as the user sees them. */
    private TreeMap<String, String> rows() {
        TreeMap<String, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null) {
                TextView count = list.getChildAt(i).findViewById(R.id.tvMessageCount);
                rows.put(name.getText().toString(), ((TextView) list.getChildAt(i).findViewById(R.id.tvMessage)).getText()
                        + " " + (count.isShown() ? count.getText() : ""));
            }
        }
        return rows;
    }

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tvName);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void swipe(int action, View row, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // the app's clock moves with real time, so delayed work (and the main looper) runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    private static void awaitShown(String expected, Callable<String> shown) throws Exception {
        await(() -> expected.equals(shown.call()));
        assertEquals(expected, shown.call());
    }
}
