/*
 * Exercises screens built on the app's base activity classes under Robolectric. It covers the
 * shared title bar (centre text from the screen's title, plus a visible back image), switches and
 * dialogs that write settings into the stored model, a password screen that survives recreation,
 * and the lock that brings up the password screen after the app leaves the foreground. Every test
 * starts from the @Before hook, which binds the app's service through AppTests before any screen
 * is built. The lock test clears its password afterwards so that no other test starts behind a
 * lock.
 */
package com.example.mvp.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.data.prefs.PrefKeys;
import com.example.data.prefs.PrefsHelper;
import com.example.manager.PasswordLockout;
import com.example.manager.ReminderManager;
import com.example.syim.R;
import com.example.testing.AppTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Screens on the base classes: title bar from the screen's hooks, the bound service, presenter to model.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest {

    private Application app;

    /**
     * This runs before each test, so every screen finds the service already bound. The application
     * field is also set here rather than when it is declared.
     */
    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        AppTests.bindService();
    }

    /**
     * The centre text must equal the resource string. The back image must be actually shown, not
     * merely present in the layout.
     */
    private void assertTitle(Activity a, int title) {
        assertEquals(app.getString(title), ((TextView) a.findViewById(R.id.textCenter)).getText().toString());
        assertTrue(a.findViewById(R.id.imageLeft).isShown());
    }

    /**
     * Waits at most 100 × 50 ms = 5 s and returns quietly on timeout, so the caller's next
     * assertion is what reports a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void notifySwitchesShowTheStoredSettingAndATapStoresIt() throws Exception {
        ReminderManager reminders = ReminderManager.getInstance();
        // The reminder settings load in the background, and reading them before isLoaded would
        // compare the switches with defaults.
        waitFor(reminders::isLoaded);
        boolean sound = reminders.isSoundEnabled();
        NewMessageNotifyActivity a = Robolectric.buildActivity(NewMessageNotifyActivity.class).setup().get();
        assertTitle(a, R.string.new_message_notify);
        Switch soundSwitch = a.findViewById(R.id.soundSwitch);
        assertEquals(sound, soundSwitch.isChecked());
        assertEquals(reminders.isVibrationEnabled(), ((Switch) a.findViewById(R.id.vibrationSwitch)).isChecked());

        // The click toggles the switch, and the test waits for the manager to change. It then
        // checks both the in-memory value and the stored preference. The preference read uses the
        // old value as its default, so a key that was never written fails the check.
        soundSwitch.performClick();
        waitFor(() -> reminders.isSoundEnabled() != sound);
        assertEquals(!sound, reminders.isSoundEnabled());
        assertEquals(!sound, PrefsHelper.getBoolean(PrefKeys.AccountKey.class, "notifySound", sound));
    }

    @Test
    public void lockDelayOutOfRangeShowsTheRangeHintAndInRangeIsStored() {
        SecurityLockActivity a = Robolectric.buildActivity(SecurityLockActivity.class).setup().get();
        // An 11-digit delay is out of range, so the dialog's message shows the range hint instead
        // of storing the value. Then 90 is accepted and read back as the lock timeout in seconds.
        typeLockDelay(a, "99999999999");
        assertEquals(app.getString(R.string.delay_time_range_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        typeLockDelay(a, "90");
        assertEquals(90, PasswordLockout.getInstance().getLockTimeoutSeconds());
    }

    @Test
    public void unlockScreenStillAsksToUnlockAfterRecreation() {
        Intent intent = new Intent(app, SecurityPasswordActivity.class).putExtra("type", 3);
        // The screen is set up with type 3 and then recreated; its title must still read as the
        // unlock text after recreation.
        ActivityController<SecurityPasswordActivity> screen =
                Robolectric.buildActivity(SecurityPasswordActivity.class, intent).setup().recreate();
        assertEquals(app.getString(R.string.unlock),
                ((TextView) screen.get().findViewById(R.id.au_tv_title)).getText().toString());
    }

    @Test
    public void backingOutOfTheLastScreenLocksTheNextStart() {
        PasswordLockout lock = PasswordLockout.getInstance();
        lock.setPassword("1357");
        try {
            ActivityController<AgreementActivity> screen = Robolectric.buildActivity(AgreementActivity.class).setup();
            screen.get().findViewById(R.id.rlLeft).performClick();
            // with its last screen gone, the system no longer counts the app as in the foreground
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
            // Pausing, stopping and destroying the last screen, with no running processes
            // reported, and then idling lets the app register that it went to the background. The
            // next launch must then start SecurityPasswordActivity.
            screen.pause().stop().destroy();
            AppTests.idle();
            Robolectric.buildActivity(AgreementActivity.class).setup();
            assertEquals(SecurityPasswordActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Clearing the password in finally keeps the shared lock singleton from affecting
            // later tests even when an assertion fails.
            lock.clearPassword();
        }
    }

    /**
     * Opens the delay dialog from its row, types the value and confirms. Each idle lets the dialog
     * appear, or the confirm click's work finish, before the caller asserts.
     */
    private static void typeLockDelay(SecurityLockActivity a, String seconds) {
        a.findViewById(R.id.rlDelayProtectTime).performClick();
        AppTests.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etInput)).setText(seconds);
        input.findViewById(R.id.positiveButton).performClick();
        AppTests.idle();
    }

    @Test
    public void agreementShowsItsTitleAndPageAndBackCloses() {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTitle(a, R.string.user_agreement);
        assertEquals("file:///android_asset/useragreement.html",
                shadowOf((WebView) a.findViewById(R.id.wbAgreement)).getLastLoadedUrl());
        a.findViewById(R.id.rlLeft).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindingScreenGetsTheService() {
        Intent intent = new Intent(app, ChatsClearSchedulerActivity.class)
                .putExtra("user", new User("bob", "pw", new ServerInfo("127.0.0.1", 5222, 7777, 9090)));
        ChatsClearSchedulerActivity a = Robolectric.buildActivity(ChatsClearSchedulerActivity.class, intent).setup().get();
        // Idling lets the service binding complete, so getService no longer returns null.
        AppTests.idle();
        assertTitle(a, R.string.clear_scheduler);
        assertNotNull(a.getService());
    }
}
