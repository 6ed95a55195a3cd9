/*
 * Runs the app's start-up under Robolectric along three paths. A fresh install goes through the
 * guide to the login chooser and its three ways in. A stored account with agreement already given
 * opens the main screen and, through an intent extra, its address-book tab. A stored account
 * without that agreement step goes through the guide to the main screen. Each test launches the
 * activity the manifest marks as launcher, lets the main looper run, then takes each following
 * screen from AppTests.next and prints its visible text.
 */
package com.example.app;

import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.view.activity.impl.ChooseWayToLoginRegisterActivity;
import com.example.mvp.view.activity.impl.GuideActivity;
import com.example.mvp.view.activity.impl.InputStringCodeActivity;
import com.example.mvp.view.activity.impl.MainActivity;
import com.example.mvp.view.activity.impl.QRScanActivity;
import com.example.mvp.view.fragment.impl.AddressBookFragment;
import com.example.mvp.view.fragment.impl.SubServerFragment;
import com.example.syim.R;
import com.example.testing.AppTests;
import com.example.util.FirstRunManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The start, as a launcher runs it: SyimApp, then the manifest's launcher activity and the screens it
 * leads to. Each screen's visible text is printed (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void bindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: the first-run singleton of an earlier test must not survive into this one.
        java.lang.reflect.Field instance = FirstRunManager.class.getDeclaredField("instance");
        // The singleton field is private; clearing it through reflection makes getInstance build a
        // new one for this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        // Every test starts with checkVersion already called on that new instance.
        FirstRunManager.getInstance(app).checkVersion();
        // Granted on the shadow application, so permission checks made by the started screens
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppTests.bindService();
    }

    @Test
    public void freshInstallGoesThroughGuideToLoginChooser() throws Exception {
        show(launch());
        // Runs main-looper tasks posted for up to 4 seconds ahead, so delayed work from the launch
        // screen happens before next() is called.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        // Jumps to the last guide page, where the test expects the start view to be shown.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        show(guide);
        assertTrue(guide.findViewById(R.id.vStart).isShown());
        guide.findViewById(R.id.vStart).performClick();
        ChooseWayToLoginRegisterActivity chooser = next(ChooseWayToLoginRegisterActivity.class);
        // On the fresh path, clicking start records the agreement.
        assertTrue(FirstRunManager.getInstance(app).isAgreed());
        int[] ways = {R.id.llScanCode, R.id.llScanCodePhoto, R.id.llTextCode};
        // Matched by index with ways: both scan options lead to QRScanActivity and the text option
        // to InputStringCodeActivity.
        Class<?>[] screens = {QRScanActivity.class, QRScanActivity.class, InputStringCodeActivity.class};
        for (int i = 0; i < ways.length; i++) {
            assertTrue(chooser.findViewById(ways[i]).isShown());
            chooser.findViewById(ways[i]).performClick();
            next(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void storedAccountOpensMainScreenAndAddressBookSubServerTab() throws Exception {
        // Unlike the third test, agreement is set before launch, together with a stored account.
        FirstRunManager.getInstance(app).checkVersion();
        FirstRunManager.getInstance(app).setAgreed(true);
        UserUtil.saveUserInfoToDB(new User("alice", "secret", new ServerInfo("127.0.0.1", 1, 7777, 9090)));
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        MainActivity main = next(MainActivity.class);
        // Launched without extras, the main screen opens on page 0.
        assertEquals(0, main.getCurrentPage());
        for (int tab : new int[]{R.id.tabSession, R.id.tabAddressBook, R.id.tabSetting}) {
            assertTrue(main.findViewById(tab).isShown());
        }

        // selectionPage 12 must select page 1 and make both the address-book and sub-server
        // fragments visible, as checked below.
        Intent intent = new Intent(app, MainActivity.class).putExtra("selectionPage", 12);
        // setup() drives the new activity through creation and resume before its state is read.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        show(main);
        assertEquals(1, main.getCurrentPage());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(AddressBookFragment.class.getName()).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SubServerFragment.class.getName()).isVisible());
    }

    @Test
    public void updatedInstallWithAStoredAccountLeavesTheGuideForTheMainScreen() throws Exception {
        UserUtil.saveUserInfoToDB(new User("alice", "secret", new ServerInfo("127.0.0.1", 1, 7777, 9090)));
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.vStart).performClick();
        next(MainActivity.class);
        // The guide must finish itself when it hands over to the main screen.
        assertTrue(guide.isFinishing());
    }

    private Activity launch() throws Exception {
        // The launcher intent is resolved from the manifest, so the test follows whatever activity
        // the manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The next screen, as AppTests starts it, shown. */
    private static <T extends Activity> T next(Class<T> expected) throws Exception {
        T activity = AppTests.next(expected);
        show(activity);
        return activity;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE skips its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Also matches TextView subclasses such as buttons; empty text is skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
