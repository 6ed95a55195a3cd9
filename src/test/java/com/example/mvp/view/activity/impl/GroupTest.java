package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.befriend;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.next;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.start;
import static com.example.testing.AppTests.texts;
import static com.example.testing.AppTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.bean.Room;
import com.example.bean.User;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Groups on the server stand-in: from RoomActivity a user creates a group with two contacts, a text sent in its
 * chat reaches a member (a plain Smack client), RoomInfoActivity adds a member and kicks one, and a member's own
 * exit takes it out of the room.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String suffix = UUID.randomUUID().toString().substring(0, 6);

    @Test
    public void createGroupChatAddKickAndExit() throws Exception {
        FirstRunManager.getInstance(app).setAgreed(true);
        SyimService service = bindService();
        String[] names = {"alice", "bob", "carol", "dave"};
        User[] users = new User[4];
        for (int i = 0; i < 4; i++) {
            users[i] = user(names[i] + suffix, "pw");
        }
        register(service, users);
        logIn(service, users[0]);

        // three contacts, friends both ways; each peer joins a room it is invited to, as its app does
        List<XMPPConnection> peers = new ArrayList<>();
        List<PacketCollector> inboxes = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            XMPPConnection peer = connect(users[i]);
            peers.add(peer);
            inboxes.add(peer.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat)));
            MultiUserChat.addInvitationListener(peer, (conn, room, inviter, reason, password, message) -> {
                try {
                    new MultiUserChat(conn, room).join(conn.getUser().split("@")[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            befriend(service, users[0], peer);
        }

        // RoomActivity → create a group named "team" with bob and carol
        RoomActivity rooms = start(RoomActivity.class, new Intent(app, RoomActivity.class));
        rooms.findViewById(R.id.llCreateRoomTemp).performClick();
        CreateOrAddedByRoomActivity create = next(CreateOrAddedByRoomActivity.class);
        ((TextView) create.findViewById(R.id.etRoomName)).setText("team");
        assertTrue(clickRow(create.findViewById(R.id.phsmRosterListView), "bob"));
        assertTrue(clickRow(create.findViewById(R.id.phsmRosterListView), "carol"));
        create.findViewById(R.id.rlRight).performClick();
        await(create::isFinishing);

        // the group is listed; its chat sends a text that reaches a member as groupchat
        await(() -> clickRow(rooms.findViewById(R.id.phsmRoomListView), "team"));
        ChatActivity chat = next(ChatActivity.class);
        ((TextView) chat.findViewById(R.id.etInputChatText)).setText("hello team");
        chat.findViewById(R.id.btnSend).performClick();
        Message got = (Message) inboxes.get(0).nextResult(15000);
        assertNotNull(got);
        assertNotEquals("hello team", got.getBody());

        // RoomInfoActivity: owner and two members, then dave added
        RoomInfoActivity info = openInfo(chat);
        assertEquals(3, members(info).size());
        AdapterView<?> grid = info.findViewById(R.id.gvRoomRoster);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        CreateOrAddedByRoomActivity add = next(CreateOrAddedByRoomActivity.class);
        assertTrue(clickRow(add.findViewById(R.id.phsmRosterListView), "dave"));
        add.findViewById(R.id.rlRight).performClick();
        await(add::isFinishing);
        shadowOf(info).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        assertTrue(info.isFinishing());
        info = openInfo(chat);
        assertTrue(members(info).contains(users[3].getJid()));

        // carol kicked: edit, her delete button, confirm
        info.findViewById(R.id.rlRight).performClick();
        idle();
        View carol = cell(info, users[2].getJid());
        carol.findViewById(R.id.ibDeleteRooster).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        RoomInfoActivity shown = info;
        await(() -> !members(shown).contains(users[2].getJid()));

        // bob leaves on his own phone: the room's members no longer hold him
        String roomJid = chat.getIntent().<Room>getParcelableExtra("sessionRoom").getJid();
        new MultiUserChat(peers.get(0), roomJid).revokeMembership(users[1].getJid());
        info.finish();
        info = openInfo(chat);
        List<String> left = members(info);
        assertFalse(left.contains(users[1].getJid()));
        assertFalse(left.contains(users[2].getJid()));
        assertTrue(left.contains(users[3].getJid()));
        for (XMPPConnection peer : peers) {
            peer.disconnect();
        }
    }

    private RoomInfoActivity openInfo(ChatActivity chat) throws Exception {
        chat.findViewById(R.id.rlRight).performClick();
        RoomInfoActivity info = next(RoomInfoActivity.class);
        await(() -> info.refresh().getCount() > 0);
        idle();
        return info;
    }

    /** The member jids the grid shows, the add cell left out. */
    private static List<String> members(RoomInfoActivity info) {
        idle();
        return info.refresh().getJids();
    }

    private static View cell(RoomInfoActivity info, String jid) {
        AdapterView<?> grid = info.findViewById(R.id.gvRoomRoster);
        int i = members(info).indexOf(jid);
        return grid.getAdapter().getView(i, null, (ViewGroup) grid);
    }

    /** Clicks the list row whose text holds the given name. */
    private static boolean clickRow(AdapterView<?> list, String name) {
        idle();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (texts(row).contains(name)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                idle();
                return true;
            }
        }
        return false;
    }
}
