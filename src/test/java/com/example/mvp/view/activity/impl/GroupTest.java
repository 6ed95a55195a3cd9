package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.befriend;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.next;
import static com.example.testing.AppTests.regCode;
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.Chat;
import com.example.bean.Room;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.User;
import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Groups on the server stand-in: from RoomActivity a user creates a group with two contacts, a text sent in its
 * chat reaches a member (a plain Smack client), RoomInfoActivity adds a member and kicks one, and a member's own
 * exit takes it out of the room. In a group that another user made, a plain member's info screen shows every member,
 * and the server's admin leaves it from there.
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
        Intent adding = await(() -> shadowOf(app).getNextStartedActivity());
        // the phone is turned: the screen is made again from its saved state (unbinding, as on a
        // device, calls no onServiceDisconnected)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        CreateOrAddedByRoomActivity add = Robolectric.buildActivity(CreateOrAddedByRoomActivity.class, adding)
                .setup().recreate().get();
        idle();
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

    @Test
    public void plainMemberSeesEveryMemberOfAnothersGroup() throws Exception {
        User[] users = {user("erin" + suffix, "pw"), user("frank" + suffix, "pw"), user("gina" + suffix, "pw")};
        users[0].setIsMainServer(0);
        SyimService service = bindService();
        register(service, users);
        XMPPConnection creator = connect(users[1]);
        String roomJid = peerGroup(service, users[0], creator, users[2].getJid());

        // the member's groups show on the Chats tab: the group's row opens its chat, then its info
        ListView chats = start(MainActivity.class, new Intent(app, MainActivity.class))
                .findViewById(R.id.phsmRecentlySessionListView);
        await(() -> clickRow(chats, "club"));
        List<String> members = members(openInfo(next(ChatActivity.class)));
        assertEquals(3, members.size());
        assertTrue(members.containsAll(Arrays.asList(users[0].getJid(), users[1].getJid(), users[2].getJid())));
        // the stored invitation notice names the inviter, and the room left no chat without content
        List<String> contents = new ArrayList<>();
        for (Chat chat : ChatUtil.getChats(roomJid + "@5222", Long.MAX_VALUE, 0, 50)) {
            contents.add(chat.getContent());
        }
        assertTrue(contents.toString(), contents.contains(users[1].getUserName() + " invited you to the group"));
        assertFalse(contents.toString(), contents.contains(null) || contents.contains(""));
        creator.disconnect();
    }

    @Test
    public void serverAdminLeavesAnothersGroup() throws Exception {
        User admin = user("hank" + suffix, "pw");
        SyimService service = bindService();
        assertEquals(LoginResult.getCode(LoginResultCode.SUCCESS),
                service.register(admin, true, regCode(admin.getServerInfo())).getCode());
        User maker = user("ivy" + suffix, "pw");
        register(service, maker);
        XMPPConnection creator = connect(maker);
        String roomJid = peerGroup(service, admin, creator);

        // the admin's groups list opens the chat, then its info screen: the grid names the admin as a member, so
        // its button leaves the group, which stays with its maker
        RoomActivity rooms = start(RoomActivity.class, new Intent(app, RoomActivity.class));
        await(() -> clickRow(rooms.findViewById(R.id.phsmRoomListView), "club"));
        RoomInfoActivity info = openInfo(next(ChatActivity.class));
        assertEquals(Arrays.asList(maker.getJid(), admin.getJid()), members(info));
        info.findViewById(R.id.btnDeleteRoster).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(info::isFinishing);
        assertEquals(57070, shadowOf(info).getResultCode());
        assertFalse(new MultiUserChat(creator, roomJid).getMembers().iterator().hasNext());
        assertEquals("club||", MultiUserChat.getRoomInfo(creator, roomJid).getSubject());
        creator.disconnect();
    }

    /**
     * The phone's user logs in; the creator makes a group with the app's settings and invites that user and the
     * others. Returns the group's jid.
     */
    private String peerGroup(SyimService service, User phone, XMPPConnection creator, String... others)
            throws Exception {
        FirstRunManager.getInstance(app).setAgreed(true);
        logIn(service, phone);
        MultiUserChat muc = new MultiUserChat(creator, "club_" + suffix + "@conference.localhost");
        muc.create("club");
        Form form = muc.getConfigurationForm();
        Form answer = form.createAnswerForm();
        for (Iterator<FormField> fields = form.getFields(); fields.hasNext(); ) {
            FormField field = fields.next();
            if (!"hidden".equals(field.getType()) && field.getVariable() != null) {
                answer.setDefaultAnswer(field.getVariable());
            }
        }
        for (String yes : new String[]{"persistentroom", "changesubject", "membersonly", "allowinvites", "moderatedroom"}) {
            answer.setAnswer("muc#roomconfig_" + yes, true);
        }
        muc.sendConfigurationForm(answer);
        muc.changeSubject("club||");
        muc.invite(phone.getJid(), Long.toString(System.currentTimeMillis()));
        for (String other : others) {
            muc.invite(other, Long.toString(System.currentTimeMillis()));
        }
        return muc.getRoom();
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
