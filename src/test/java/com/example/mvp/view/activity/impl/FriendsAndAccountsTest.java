/*
 * Covers friend search and requests, an empty mass-selection Done, a password change that a
 * restarted service logs in with, and an avatar replaced twice. The tests share per-instance
 * state: a random name suffix and the bound service, which login sets and peer reuses to register
 * more accounts, so login must run before peer. Peers are plain Smack connections whose roster
 * calls send the other side's friend requests and whose roster entries are read to check the
 * outcome. List rows are built straight from the adapter with no view to reuse.
 */
package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.find;
import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.next;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.view.fragment.impl.AddressBookFragment;
import com.example.roster.ChatRosterApi;
import com.example.service.smack.SmackServiceImpl;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.lzy.imagepicker.bean.ImageItem;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Friends and accounts on their screens, against the local test server (stubs/prosody): the search opened from
 * the address book, friend requests of plain Smack peers accepted or rejected, the mass selection's empty Done,
 * a password changed from the account list that the next start of the service logs in with, and an avatar
 * picked and cropped twice from the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndAccountsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates one instance per test method, so each test gets its own suffix and its
     * accounts never clash with other tests or runs.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Set by login; peer registers through it, and the password test reads its private connections
     * field.
     */
    private SyimService bridge;

    @Test
    public void searchAddsAUserAndPeersRequestsAreAcceptedOrRejected() throws Exception {
        User alice = login("alice", "pw1");
        // Three peers are registered and connected before any screen opens; the finally block
        // disconnects them even when an assertion fails.
        XMPPConnection bob = peer("bob"), carol = peer("carol"), dave = peer("dave");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tabAddressBook).performClick();
            idle();
            AddressBookFragment book = (AddressBookFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(AddressBookFragment.class.getName());
            book.getView().findViewById(R.id.rlRight).performClick();
            SearchRosterActivity search = next(SearchRosterActivity.class);

            EditText name = search.findViewById(R.id.etServerName);
            name.setText("bob" + suffix);
            // The search is started by the IME search action, not by a button.
            name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            SearchRosterListActivity found = next(SearchRosterListActivity.class);
            ListView list = found.findViewById(R.id.list);
            await(() -> list.getAdapter() != null);
            assertEquals("bob" + suffix, text(row(list, 0), R.id.tvUserName));
            // Tapping the status on the first result sends the friend request; the label must turn
            // to the added text and the peer's roster must gain an entry for the account.
            row(list, 0).findViewById(R.id.tvStatus).performClick();
            await(() -> app.getString(R.string.added).equals(text(row(list, 0), R.id.tvStatus)));
            assertNotNull(await(() -> bob.getRoster().getEntry(alice.getJid())));

            // two peers ask; both requests are listed on the search screen
            carol.getRoster().createEntry(alice.getJid(), null, null);
            dave.getRoster().createEntry(alice.getJid(), null, null);
            ListView audits = search.findViewById(R.id.auditList);
            // Both requests must be listed before either is answered.
            await(() -> audits.getAdapter().getCount() == 2);
            // rowOf matches on the start of the shown name, so the bare name finds the row
            // whatever suffix follows it.
            rowOf(audits, "carol").findViewById(R.id.btnAccept).performClick();
            // Accepting must yield a both-ways subscription on the peer's side and in the app's
            // stored roster, keyed by the peer's bare JID (before the slash) on port 5222.
            await(() -> type(carol, alice) == ItemType.both);
            await(() -> {
                Roster r = RosterUtil.getRoster(carol.getUser().split("/")[0], 5222);
                return r != null && "both".equals(r.getSubscription());
            });
            // The accepted request leaves the list, so only the other one remains.
            await(() -> audits.getAdapter().getCount() == 1);
            // the swipe menu's Reject button sits behind the row
            find(rowOf(audits, "dave"), app.getString(R.string.reject)).performClick();
            await(() -> audits.getAdapter().getCount() == 0);
            // After the rejection, the peer keeps an entry for the account whose type is none.
            await(() -> type(dave, alice) == ItemType.none);

            // the mass selection lists the new friend; Done with nobody chosen only shows the message
            MassSelectionActivity mass = Robolectric.buildActivity(MassSelectionActivity.class).setup().get();
            // The list must have at least one section before Done is tapped.
            await(() -> mass.refresh() != null && mass.refresh().getSectionCount() > 0);
            mass.findViewById(R.id.rlRight).performClick();
            idle();
            assertEquals(app.getString(R.string.at_least_one), ShadowToast.getTextOfLatestToast());
            // No activity may start when nobody is chosen.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            bob.disconnect();
            carol.disconnect();
            dave.disconnect();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void passwordChangedFromTheAccountListIsStoredAndLogsIn() throws Exception {
        User alice = login("erin", "oldpw1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabSetting).performClick();
        idle();
        main.findViewById(R.id.rlServerAndAccountSetting).performClick();
        ServerAndAccountSettingActivity settings = next(ServerAndAccountSettingActivity.class);
        settings.findViewById(R.id.rlRight).performClick();
        AccountManagerActivity accounts = next(AccountManagerActivity.class);
        ListView list = accounts.findViewById(R.id.accountList);
        await(() -> list.getAdapter().getCount() == 1);
        // The account list must hold exactly the one logged-in account before its row is opened.
        list.performItemClick(row(list, 0), 0, 0);
        AccountInfoActivity info = next(AccountInfoActivity.class);

        info.findViewById(R.id.rlChangePassword).performClick();
        idle();
        Dialog verify = ShadowDialog.getLatestDialog();
        EditText oldPassword = verify.findViewById(R.id.etInput);
        assertTrue("the password box is as tall as its line", oldPassword.getHeight() >= oldPassword.getLineHeight());
        oldPassword.setText("oldpw1");
        // Confirming with the right old password opens the new-password screen.
        verify.findViewById(R.id.positiveButton).performClick();
        UpdateLoginPasswordActivity update = next(UpdateLoginPasswordActivity.class);
        ((EditText) update.findViewById(R.id.etInputPwd)).setText("newpw22");
        ((EditText) update.findViewById(R.id.etConfirmPwd)).setText("newpw22");
        update.findViewById(R.id.btnUpdate).performClick();
        // Polls the stored account, looked up by its server ID, until its password is the new one.
        await(() -> "newpw22".equals(UserUtil.getUser(alice.getServerInfo().getServerId()).getPassword()));

        // the app's process ends (its connection closes), and a new start logs the stored account in
        Field connections = SmackServiceImpl.class.getDeclaredField("connections");
        connections.setAccessible(true);
        for (ChatRosterApi api : ((Map<String, ChatRosterApi>) connections.get(bridge)).values()) {
            api.logout();
        }
        // A freshly bound service's initialize must log in from what was stored, which by now
        // holds the new password.
        SyimService restarted = bindService();
        restarted.initialize();
        await(restarted::isLoggedIn);
    }

    @Test
    public void avatarPickedFromTheAlbumAndCroppedIsShownEachTime() throws Exception {
        login("fay", "pw1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabSetting).performClick();
        idle();
        RoundedImageView avatar = main.findViewById(R.id.rivAvatar);
        // Runs twice, with crop outputs of 40 and then 80 pixels, so the second avatar must
        // replace the first.
        for (int size = 40; size <= 80; size += 40) {
            avatar.performClick();
            idle();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.album)).performClick();
            ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
            ImageItem picked = new ImageItem();
            // The picked file is a 300-pixel square JPEG in the cache directory, rewritten on each
            // pass.
            picked.b = jpeg(new File(app.getCacheDir(), "picked.jpg"), 300).getAbsolutePath();
            // The picker's result is fed back with result code 1004 and a one-item list under
            // extra_result_items, which then leads to the crop request read below.
            shadowOf(main).receiveResult(album.intent, 1004,
                    new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(picked))));
            // the system's crop screen writes the square where it is told
            ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
            // The crop request's EXTRA_OUTPUT names the file the square must be written to; a
            // square of this pass's size is written there.
            jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), size);
            // Clearing old toasts lets the await below wait only for a toast from this pass.
            ShadowToast.reset();
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            // The avatar may have no drawable yet, but if it has one, its bitmap must not be
            // recycled.
            assertTrue("the avatar shown until the upload ends can still be drawn", avatar.getDrawable() == null
                    || !((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().isRecycled());
            await(() -> {
                idle();
                return ShadowToast.getTextOfLatestToast() != null;
            });
            // Once the toast appears, the shown bitmap must be as wide as this pass's crop: 40,
            // then 80.
            assertEquals(size, ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getWidth());
        }
    }

    /**
     * Writes a size by size ARGB bitmap as JPEG at quality 90 and returns the same file for
     * chaining.
     */
    private static File jpeg(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Registers an account with an admin's code, stores it as the app does and logs it in through the service. */
    private User login(String name, String password) throws Exception {
        FirstRunManager.getInstance(app).setAgreed(true);
        bridge = bindService();
        User user = user(name + suffix, password);
        register(bridge, user);
        logIn(bridge, user);
        return user;
    }

    /** Another phone: a plain Smack client of a new account. */
    private XMPPConnection peer(String name) throws Exception {
        User user = user(name + suffix, "peerpw");
        register(bridge, user);
        return connect(user);
    }

    /**
     * Null when the peer has no entry for the account, which keeps an await polling.
     */
    private static ItemType type(XMPPConnection peer, User of) {
        RosterEntry entry = peer.getRoster().getEntry(of.getJid());
        return entry == null ? null : entry.getType();
    }

    /**
     * Calls the adapter's getView with no view to reuse, so a row is available whether or not the
     * list has laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the first row whose name starts with the given text and fails the test when none
     * does.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.tvName).startsWith(name)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
