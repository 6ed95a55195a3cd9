/*
 * Drives the main screen's recent-session list with real traffic. Alice logs in through the bound
 * service, while bob and carol connect as plain Smack clients, befriend her and send texts. The
 * rows helper reads the visible list back as a sorted name-to-text map, and every check waits
 * through awaitShown until the UI catches up. The list field is set only after MainActivity is
 * built, and every helper reads it. Raw touch events swipe a row open, and performItemClick
 * produces a chat intent, which the test then builds as an activity.
 */
package com.example.mvp.view.fragment.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.send;
import static com.example.testing.AppTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.mvp.view.activity.impl.ChatActivity;
import com.example.mvp.view.activity.impl.MainActivity;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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
        SyimService service = bindService();
        // An 8-character random suffix keeps the account names unique between runs against the
        // same server.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = user("alice" + suffix, "pw"), bob = user("bob" + suffix, "pw"), carol = user("carol" + suffix, "pw");
        register(service, alice, bob, carol);
        logIn(service, alice);
        XMPPConnection[] peers = {connect(bob), connect(carol)};
        for (XMPPConnection peer : peers) {
            // Alice adds each peer, and each peer adds alice back, so both sides of the friendship
            // exist before any text arrives. The bare JID is what precedes the slash of the full
            // user.
            assertTrue(service.addFriend("localhost@5222", peer.getUser().split("/")[0]));
            peer.getRoster().createEntry(alice.getJid(), null, null);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.phsmRecentlySessionListView);
        // becoming friends leaves an unread notice in each peer's session
        await(() -> rows().size() == 2);
        TreeMap<String, String> shown = new TreeMap<>();
        // Rounds 2 and 3 alternate between the peers. The number n serves both as the text number
        // and as the expected unread count, because the friends' notice is the first unread item.
        // For example, bob's second text is expected as "text 3 from bob… 3".
        for (int n = 2; n <= 3; n++) {
            for (XMPPConnection peer : peers) {
                // The local part before "@" is the key under which rows() finds this peer's row.
                String name = peer.getUser().split("@")[0], text = "text " + n + " from " + name;
                send(peer, alice.getJid(), text);
                // the peer's row shows its last text and the unread count (the friends' notice is the first)
                shown.put(name, text + " " + n);
                awaitShown(text + " " + n, () -> rows().get(name));
            }
        }
        // TreeMap orders its entries by name, so this comparison does not depend on the list's row
        // order.
        assertEquals(shown.toString(), rows().toString());

        // carol's row swiped open, then its delete button tapped
        View row = row(carol.getUserName());
        // Down at x = 300, moves to 200 and then to 0, and up at 0 form a leftward swipe along the
        // row's vertical centre.
        swipe(MotionEvent.ACTION_DOWN, row, 300);
        swipe(MotionEvent.ACTION_MOVE, row, 200);
        swipe(MotionEvent.ACTION_MOVE, row, 0);
        swipe(MotionEvent.ACTION_UP, row, 0);
        ArrayList<View> delete = new ArrayList<>();
        // The delete button is found by its visible text, and it must be shown after the swipe
        // before it is clicked.
        row.findViewsWithText(delete, app.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(delete.get(0).isShown());
        delete.get(0).performClick();
        shown.remove(carol.getUserName());
        awaitShown(shown.toString(), () -> rows().toString());

        row = row(bob.getUserName());
        // performItemClick needs the row's adapter position. The chat intent is then read from the
        // shadow application, because the activity is only recorded as started, not launched.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getJid(), ((Roster) chat.getParcelableExtra("sessionRoster")).getJid());
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // After the chat screen is built, bob's row keeps its last text but the count part is
        // empty.
        awaitShown("text 3 from " + bob.getUserName() + " ", () -> rows().get(bob.getUserName()));
        // a text that arrives while its chat is open is read there: the open chat follows the Chats table too
        send(peers[0], alice.getJid(), "text 4");
        // Text sent while the chat is open must also show with no count.
        awaitShown("text 4 ", () -> rows().get(bob.getUserName()));
        for (XMPPConnection peer : peers) {
            peer.disconnect();
        }
        service.clearAllData();
    }

    /** Each shown row: name = last text and unread count as the user sees them. */
    private TreeMap<String, String> rows() {
        // Children without a tvName view are skipped. The count is appended only while it is
        // shown, so a read row ends in a trailing space, as in "text 4 ".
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
            // getText returns a CharSequence, hence contentEquals. Only visible children are
            // searched, and no match throws.
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void swipe(int action, View row, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the same time as its down time and event time, and is aimed at the
        // middle of the row's height. After dispatch it is recycled, and idle runs the list's
        // queued work.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void awaitShown(String expected, Callable<String> shown) throws Exception {
        try {
            await(() -> expected.equals(shown.call()));
        } finally {
            // If the await above times out, this assertion fails with both the expected and the
            // shown text.
            assertEquals(expected, shown.call()); // on a timeout, says what is shown instead
        }
    }
}
