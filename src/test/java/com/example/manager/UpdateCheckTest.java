/*
 * Drives the settings tab's update check twice against release files that the server reads from
 * disk. First the served description matches the installed version and only a "latest version"
 * toast appears. Then the test rewrites the description to a newer build with an apk, walks the
 * offer and the mobile-network confirmation, and checks that the downloaded apk reaches an install
 * intent byte for byte. The served files are put back in a finally block so later runs see the
 * original release.
 */
package com.example.manager;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.bindService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.view.activity.impl.MainActivity;
import com.example.syim.R;
import com.example.util.FirstRunManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Settings → Check for update against the release files that the server stand-in serves (stubs/prosody, the
 * release host name pointed here by stubs/hosts): its own version first, then a newer one with an apk.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void checkForUpdateOffersNewerVersionThenDownloadsAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both first-run calls are made before MainActivity is built, so its launch already sees
        // the agreement set.
        FirstRunManager.getInstance(app).checkVersion();
        FirstRunManager.getInstance(app).setAgreed(true);
        bindService();
        // The account is only stored, never registered or logged in; the update check needs no
        // session.
        UserUtil.saveUserInfoToDB(new User("alice", "secret", new ServerInfo("127.0.0.1", 1, 7777, 9090)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets queued main-looper work run for one simulated second before the next click.
        idle(1);
        main.findViewById(R.id.tabSetting).performClick();
        idle(1);

        // the served release is the app's own version
        main.findViewById(R.id.rlCheckUpdate).performClick();
        await(() -> app.getString(R.string.now_latest_version).equals(ShadowToast.getTextOfLatestToast()));

        // The release directory is SYIM_DATA/update, with a fixed default when the variable is
        // unset; it must be the directory the server serves release files from.
        Path dir = Paths.get(System.getenv().getOrDefault("SYIM_DATA", "/tmp/syim-prosody"), "update");
        Path version = dir.resolve("sxt_version.xml"), apk = dir.resolve("syim-2.0.apk");
        // The original description is kept in memory so the finally block can restore it; the apk
        // content is arbitrary text, since only its bytes are compared later.
        byte[] served = Files.readAllBytes(version), apkBytes = "PK a newer build".getBytes(StandardCharsets.UTF_8);
        Files.write(apk, apkBytes);
        // Name 2.0 is what the offer dialog's title must show, and the url's last segment matches
        // the apk file written above.
        Files.write(version, ("<update><version>2</version><name>2.0</name><release>true</release>"
                + "<updateinfo>Faster sync</updateinfo>"
                + "<url>http://logic.service-host.example/download/files/app/syim-2.0.apk</url></update>").getBytes());
        try {
            main.findViewById(R.id.rlCheckUpdate).performClick();
            // await polls until the lambda returns non-null; only a showing dialog that has a
            // positive button counts.
            Dialog offer = await(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.positiveButton) != null ? d : null;
            });
            assertEquals(app.getString(R.string.update_version_name, "2.0"),
                    ((TextView) offer.findViewById(com.galrivex.phsm.R.id.title)).getText().toString());
            assertEquals("Faster sync", ((TextView) offer.findViewById(R.id.message)).getText().toString());
            offer.findViewById(R.id.positiveButton).performClick();
            idle(1);
            // not on Wi-Fi: the app asks once more
            Dialog mobile = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.not_wifi_network_affirm),
                    ((TextView) mobile.findViewById(R.id.message)).getText().toString());
            mobile.findViewById(R.id.positiveButton).performClick();

            // getNextStartedActivity pops started intents in order: a non-view intent is consumed
            // and answered with null so polling goes on, and an empty queue also keeps it polling.
            Intent install = await(() -> {
                Intent i = shadowOf(app).getNextStartedActivity();
                return i == null || Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            });
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file behind the intent's data URI must hold exactly the bytes written as the
            // apk, so the download came from the served file.
            assertArrayEquals(apkBytes, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // Runs even when an assertion fails, so the next check sees the installed version
            // again.
            Files.write(version, served);
            Files.delete(apk);
        }
    }

    /**
     * Advances the main looper's clock by the given seconds, running every task due by then.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
