package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.befriend;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.Switch;

import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.manager.NotificationHelper;
import com.example.manager.ReminderManager;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Message reminders on the local test server (stubs/prosody): a peer's texts to a closed chat notify with the app's
 * settings and a launcher badge; muting the contact on its info screen silences it; the server switch of the
 * reminder screen is set and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReminderTest {

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Integer> badges() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> BADGE.equals(i.getAction()))
                .map(i -> i.getIntExtra("badge_count", -1)).collect(Collectors.toList());
    }

    @Test
    public void closedChatNotifiesUntilTheContactIsMutedAndTheServerSwitchIsKept() throws Exception {
        FirstRunManager.getInstance(app).setAgreed(true);
        // the launcher (another app) takes badge counts
        ComponentName launcher = new ComponentName("launcher.example", "launcher.example.Badges");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        SyimService bridge = bindService();

        // the user keeps vibration and turns the sound off
        ReminderManager reminders = await(() -> ReminderManager.getInstance().isLoaded() ? ReminderManager.getInstance() : null);
        NewMessageNotifyActivity settings = Robolectric.buildActivity(NewMessageNotifyActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.soundSwitch)).setChecked(false);
        ((Switch) settings.findViewById(R.id.vibrationSwitch)).setChecked(true);
        await(() -> !reminders.isSoundEnabled() && reminders.isVibrationEnabled());

        // an account on the second server (RemindActivity lists sub-server accounts) and a peer, registered with the admin's codes
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = new User("alice" + suffix, "pw1", new ServerInfo("localhost", 30000, 30001, 30002));
        User bob = new User("bob" + suffix, "pw2", new ServerInfo("localhost", 30000, 30001, 30002));
        register(bridge, alice, bob);
        logIn(bridge, alice);

        XMPPConnection peer = connect(bob);
        try {
            befriend(bridge, alice, peer);

            // bob's acceptance is stored as a notice, which alerts; alerts sound at most once in 5 s
            await(() -> badges().contains(1));
            Thread.sleep(5000);
            // a text to the closed chat: a notification with the vibration only; a second one counts on the badge
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            nm.cancelAll();
            send(peer, alice.getJid(), "one");
            Notification shown = await(() -> shadowOf(nm).getNotification(NotificationHelper.NOTIFY_NEW_MESSAGE));
            assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults);
            assertArrayEquals(new long[]{0, 200}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
            send(peer, alice.getJid(), "two");
            await(() -> badges().contains(3));

            // the user mutes bob on his info screen
            Intent info = new Intent(app, RosterInfoActivity.class).putExtra("rosterInfo", RosterUtil.getRoster(bob.getJid(), 30000));
            RosterInfoActivity rosterInfo = Robolectric.buildActivity(RosterInfoActivity.class, info).setup().get();
            Switch mute = rosterInfo.findViewById(R.id.switchRemind);
            mute.performClick();
            await(() -> mute.isEnabled() && RosterUtil.getRoster(bob.getJid(), 30000).getRemind() == 1);
            assertTrue(mute.isChecked());

            // the next text is stored, and nothing notifies
            nm.cancelAll();
            int badgesBefore = badges().size();
            Message third = send(peer, alice.getJid(), "three");
            await(() -> ChatUtil.getChatByPackageId(third.getPacketID()));
            Thread.sleep(500);
            idle();
            assertEquals(0, shadowOf(nm).size());
            assertEquals(badgesBefore, badges().size());
        } finally {
            peer.disconnect();
        }

        // the reminder screen lists the second server; its switch is set, and a new visit shows it kept
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        ListView rows = remind.findViewById(R.id.wclvSubServers);
        Switch server = await(() -> rows.getChildCount() > 0 ? (Switch) rows.getChildAt(0).findViewById(R.id.remindSwitch) : null);
        assertFalse(server.isChecked());
        server.performClick();
        await(() -> UserUtil.getSubServerUsers().get(0).isRemind());
        remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        ListView again = remind.findViewById(R.id.wclvSubServers);
        assertTrue(await(() -> again.getChildCount() > 0
                && ((Switch) again.getChildAt(0).findViewById(R.id.remindSwitch)).isChecked()));
    }
}
