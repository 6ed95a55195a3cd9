package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.user;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.UserUtil;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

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
        SyimService bridge = bindService();
        User alice = user("alice" + UUID.randomUUID().toString().substring(0, 8), "pw1");
        register(bridge, alice);
        logIn(bridge, alice);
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
}
