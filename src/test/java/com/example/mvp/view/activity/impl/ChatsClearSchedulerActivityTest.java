package com.example.mvp.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.UserUtil;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Settings → Clear → Scheduled clearing against the server stand-in, whose clearing runs every SYIM_CLEAR_PERIOD
 * seconds (.ci/run starts it with 5): chats stay while the switch is off and are gone once a clearing falls due
 * after it is turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsClearSchedulerActivityTest {

    @Test
    public void scheduledClearingWipesChatsOnlyWhenSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirstRunManager.getInstance(app).setAgreed(true);
        SyimService service = Robolectric.buildService(SyimService.class).create().get();
        SyimService bridge = ((SyimService.LocalBinder) service.onBind(new Intent())).getService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SyimService.class), service.onBind(new Intent()));
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = new User("alice" + suffix, "pw1", new ServerInfo("localhost", 5222, 7777, 9090));
        alice.setIsMainServer(1);
        XMPPConnection admin = new XMPPConnection(new ConnectionConfiguration("localhost", 5222));
        admin.connect();
        admin.login("admin", "adminpw", "admin" + suffix);
        try {
            URL url = new URL("http://localhost:9090/plugins/sample/servlet?action=getRegCode&jid=admin@localhost"
                    + "&sessionId=" + admin.getConnectionID());
            try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
                String code = new JSONObject(in.useDelimiter("\\A").next()).getString("regCode");
                assertEquals(LoginResult.getCode(LoginResultCode.SUCCESS),
                        bridge.addUserWithGroup(alice, false, code).getCode());
            }
        } finally {
            admin.disconnect();
        }
        UserUtil.saveUserInfoToDB(alice);
        bridge.initialize();
        await(() -> bridge.getState() == 2);
        String conversation = "admin@localhost@5222";
        assertTrue(bridge.sendTextMessage("localhost@5222", "admin@localhost", "hello", false, null));
        await(() -> ChatUtil.getChatCountByJidAndPort(conversation, 0) > 0);

        // off (a new account's setting): clearings pass and the chat (with the app's not-a-friend notice) stays
        ClearActivity clear = Robolectric.buildActivity(ClearActivity.class).setup().get();
        clear.findViewById(R.id.llTimingClear).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        ChatsClearSchedulerActivity scheduler = Robolectric.buildActivity(ChatsClearSchedulerActivity.class, next)
                .setup().get();
        Switch onOff = scheduler.findViewById(R.id.autoClearSwitch);
        assertFalse(onOff.isChecked());
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(ChatUtil.getChatCountByJidAndPort(conversation, 0) > 0);

        // on: the server confirms, and the next clearing wipes the account's chats
        onOff.performClick();
        await(() -> app.getString(R.string.setting_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(onOff.isChecked());
        assertTrue(UserUtil.isAutoClearChats("localhost", 5222));
        await(() -> ChatUtil.getChatCountByJidAndPort(conversation, 0) == 0);
    }

    private static <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }
}
