/*
 * Each test starts from newPhone, which runs before every test and is called again mid-test, so
 * that a second phone begins with no stored account and no pending started activities. Codes are
 * made on the first phone through loggedInInviter and invite. They then reach
 * ChooseWayToLoginRegisterActivity in one of three ways: typed in enterText, shown to the camera
 * as a built preview frame, or picked as a saved picture. Each screen's result is handed back to
 * the chooser by hand with receiveResult. assertJoined and closeDialogShowing then check the end
 * state: a stored user matching name and password patterns, or a dialog carrying the expected
 * LoginResult message.
 */
package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.next;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.start;
import static com.example.testing.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.solrebex.syimpro.service.SyimService;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Joining a server by a code from the login chooser, against the server stand-in under the app's gateway name
 * (stubs/hosts): invitations made on a logged-in phone's InvitationActivity, entered on a new phone as text and as a
 * picture, register a new account automatically; a login code (through the camera, then typed) logs an existing
 * account in after a wrong password was refused; a code of the server in the 30000 band goes through SMS verification
 * first, where a wrong SMS code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinByCodeTest {

    /**
     * HOST is both the servers' address and the serverNameKey extra given to InvitationActivity.
     */
    private static final String HOST = "im.gateway.example";
    private static final ServerInfo LEGACY = new ServerInfo(HOST, 5222, 7777, 9090);
    /**
     * BAND's ports start at 30000, which puts it in the band that needs SMS verification; LEGACY
     * starts at 5222.
     */
    private static final ServerInfo BAND = new ServerInfo(HOST, 30000, 30001, 30002);

    /**
     * Not final: newPhone replaces app and service for each new phone.
     */
    private Application app;
    private SyimService service;
    /**
     * Every character that is not a lowercase letter or digit becomes x, so the suffix is safe to
     * splice into the regex in assertJoined.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 4).replaceAll("[^0-9a-z]", "x");

    /** A phone with no account: the earlier phone's accounts and screens are not on it. */
    @Before
    public void newPhone() {
        app = RuntimeEnvironment.getApplication();
        // Wipes stored users, so UserUtil.getUser in later checks can only find the account made
        // on this phone.
        UserUtil.deleteAllUsers();
        // Drops activities started on the earlier phone, so next() cannot return a stale screen.
        shadowOf(app).clearNextStartedActivities();
        FirstRunManager.getInstance(app).setAgreed(true);
        // Storage is needed for the saved invitation picture, and the camera for the scan screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        service = bindService();
    }

    @Test
    public void invitationAsTextAndAsPictureRegistersNewUserAutomatically() throws Exception {
        // The inviter must be logged in before InvitationActivity can produce a code.
        loggedInInviter(LEGACY);
        String text = invite("t" + suffix, R.id.rlText, DisplayTextInvitationActivity.class)
                .<TextView>findViewById(R.id.tvCodeContent).getText().toString();
        ImageView shown = invite("p" + suffix, R.id.rlScan, DisplayQRInvitationActivity.class)
                .findViewById(R.id.ivCodeContent);
        // Waits until the QR picture has actually been drawn before taking its bitmap.
        Bitmap picture = ((BitmapDrawable) await(shown::getDrawable)).getBitmap();

        // Called directly, so the inviter's account is gone before the code is used.
        newPhone();
        ChooseWayToLoginRegisterActivity chooser = chooser();
        chooser.findViewById(R.id.llTextCode).performClick();
        InputStringCodeActivity input = next(InputStringCodeActivity.class);
        input.<EditText>findViewById(R.id.etStringCode).setText(text);
        input.findViewById(R.id.btnCommit).performClick();
        // The input screen's result intent is delivered to the chooser, which then goes on to
        // registration.
        shadowOf(chooser).receiveResult(input.getIntent(), Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertJoined(LEGACY, "t" + suffix);

        newPhone();
        chooser = chooser();
        chooser.findViewById(R.id.llScanCodePhoto).performClick();
        QRScanActivity scan = next(QRScanActivity.class);
        // QRScanActivity opens the image picker as soon as it starts; the test reads that launch
        // instead of showing a picker.
        Intent pick = shadowOf(app).getNextStartedActivity(); // the picker: the test picks the saved picture
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        File file = new File(app.getCacheDir(), "invitation.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is written as PNG so the scan screen can decode it from a file path.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        // The picked file's path goes in the item's field b.
        item.b = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The picker's result is imitated with code 1004 and the items under extra_result_items,
        // the key the scan screen reads them from.
        shadowOf(scan).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", items));
        await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(chooser).receiveResult(scan.getIntent(), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertJoined(LEGACY, "p" + suffix);
    }

    @Test
    public void loginCodeLogsExistingAccountInAndWrongPasswordShowsMessage() throws Exception {
        String name = "old" + suffix;
        // The server's device code is the fourth slash-separated field and the account name the
        // sixth.
        String code = "SXT/1/2/" + LEGACY.getDeviceCode() + "/Key/" + name + "/0"; // a login code from the admin
        // The account has to exist already, because a login code only logs in.
        register(service, new User(name, "pw1234", LEGACY));

        // the login code, as a QR code in front of the camera
        ChooseWayToLoginRegisterActivity chooser = chooser();
        chooser.findViewById(R.id.llScanCode).performClick();
        QRScanActivity scan = next(QRScanActivity.class);
        // QRCodeView keeps its camera in the private mCamera, so reflection is used to reach it
        // and feed it a frame.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan.findViewById(R.id.xvScan));
        Camera.Parameters parameters = camera.getParameters();
        // The preview size matches the 240 by 240 frame built below, so the decoder reads it with
        // the right dimensions.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds 240*240 = 57600 luminance bytes, then 28800 chroma bytes, for 86400 in all.
        byte[] frame = new byte[240 * 240 * 3 / 2]; // NV21: the luminance plane, then grey chroma
        for (int i = 0; i < frame.length; i++) {
            // For each i below 57600, column is i % 240 and row is i / 240 (i = 241 gives 1,1). A
            // dark module becomes 16 and a light one 235; every chroma byte is 128, so the frame
            // carries no colour.
            frame[i] = (byte) (i >= 240 * 240 ? 128 : matrix.get(i % 240, i / 240) ? 16 : 235);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        await(scan::isFinishing);
        // Unlike the typed paths, the scan screen's own result code is passed on.
        shadowOf(chooser).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(),
                shadowOf(scan).getResultIntent());
        LoginRegisterActivity login = next(LoginRegisterActivity.class);
        // The login screen is filled with the account name taken from the code.
        assertEquals(name, login.<EditText>findViewById(R.id.etAccount).getText().toString());
        login.<EditText>findViewById(R.id.etPassword).setText("wrong1");
        login.findViewById(R.id.btnCommit).performClick();
        closeDialogShowing(LoginResult.getMessage(new LoginResult(LoginResultCode.NOT_AUTHORIZED)));
        // Cancelling the refusal dialog goes back to the chooser.
        next(ChooseWayToLoginRegisterActivity.class);

        // the same code typed in, with the right password
        login = enterText(code, LoginRegisterActivity.class);
        login.<EditText>findViewById(R.id.etPassword).setText("pw1234");
        login.findViewById(R.id.btnCommit).performClick();
        next(MainActivity.class);
        // Waits until the account is stored under LEGACY's server id.
        assertEquals(name, await(() -> UserUtil.getUser(LEGACY.getServerId())).getUserName());
    }

    @Test
    public void codeOfServerInThe30000BandGoesThroughSmsVerification() throws Exception {
        loggedInInviter(BAND);
        String text = invite("s" + suffix, R.id.rlText, DisplayTextInvitationActivity.class)
                .<TextView>findViewById(R.id.tvCodeContent).getText().toString();

        newPhone();
        // A text code for BAND opens verification instead of the login screen.
        VerificationCodeActivity verify = enterText(text, VerificationCodeActivity.class);
        // For a non-negative nanoTime, the added part has nine digits starting with 1. For
        // example, a remainder of 23456789 gives 123456789, the full string is 139123456789, and
        // trimming keeps the 11-digit number 13912345678.
        String phone = "139" + (System.nanoTime() % 100000000L + 100000000L);
        phone = phone.substring(0, 11);
        verify.<EditText>findViewById(R.id.etPhone).setText(phone);
        verify.findViewById(R.id.btnSendMsm).performClick();
        // the stand-in sends no SMS: it keeps the code in its outbox
        File sms = new File(System.getenv().getOrDefault("SYIM_DATA", "/tmp/syim-prosody"), "sub/sms/" + phone);
        String code = await(() -> sms.exists() ? new String(Files.readAllBytes(sms.toPath()), "UTF-8") : null);
        // Picks a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        verify.<EditText>findViewById(R.id.etCode).setText(code.equals("000000") ? "111111" : "000000");
        verify.<CheckBox>findViewById(R.id.cbUserAgreement).setChecked(true);
        verify.findViewById(R.id.btnSubmit).performClick();
        next(LoginRegisterActivity.class);
        // The wrong SMS code is reported on the login screen as VERIFY_CODE_NOT_FOUND.
        closeDialogShowing(LoginResult.getMessage(new LoginResult(LoginResultCode.VERIFY_CODE_NOT_FOUND)));

        verify = next(VerificationCodeActivity.class);
        // Returning to verification keeps the phone number already entered.
        assertEquals(phone, verify.<EditText>findViewById(R.id.etPhone).getText().toString());
        verify.<EditText>findViewById(R.id.etCode).setText(code);
        verify.<CheckBox>findViewById(R.id.cbUserAgreement).setChecked(true);
        assertTrue(verify.findViewById(R.id.btnSubmit).isEnabled());
        verify.findViewById(R.id.btnSubmit).performClick();
        assertJoined(BAND, "s" + suffix);
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** An account of the server, registered with the admin's code and logged in as this phone's main account. */
    private void loggedInInviter(ServerInfo server) throws Exception {
        User inviter = new User("inv" + suffix, "pw1234", server);
        // Marks the inviter as this phone's main account before it registers and logs in.
        inviter.setIsMainServer(1);
        register(service, inviter);
        logIn(service, inviter);
    }

    private <T extends Activity> T invite(String nickName, int way, Class<T> page) throws Exception {
        InvitationActivity invitation = start(InvitationActivity.class,
                new Intent(app, InvitationActivity.class).putExtra("serverNameKey", HOST));
        invitation.<EditText>findViewById(R.id.etNickName).setText(nickName);
        // The clicked row, rlText or rlScan, decides which page shows the code.
        invitation.findViewById(way).performClick();
        return next(page);
    }

    private ChooseWayToLoginRegisterActivity chooser() {
        return start(ChooseWayToLoginRegisterActivity.class, new Intent(app, ChooseWayToLoginRegisterActivity.class));
    }

    /**
     * Uses the same typed-code path as the first test, then expects whichever screen that code
     * leads to.
     */
    private <T extends Activity> T enterText(String code, Class<T> expected) throws Exception {
        ChooseWayToLoginRegisterActivity chooser = chooser();
        chooser.findViewById(R.id.llTextCode).performClick();
        InputStringCodeActivity input = next(InputStringCodeActivity.class);
        input.<EditText>findViewById(R.id.etStringCode).setText(code);
        input.findViewById(R.id.btnCommit).performClick();
        shadowOf(chooser).receiveResult(input.getIntent(), Activity.RESULT_OK, shadowOf(input).getResultIntent());
        return next(expected);
    }

    /** The chooser went on to registration, which registered nickName plus eight digits and reached MainActivity. */
    private void assertJoined(ServerInfo server, String nickName) throws Exception {
        next(LoginRegisterActivity.class);
        next(MainActivity.class);
        User user = await(() -> UserUtil.getUser(server.getServerId()));
        // For example, nickName t3f9a passes with t3f9a12345678, but not with only seven digits
        // appended.
        assertTrue(user.getUserName(), user.getUserName().matches(nickName + "[0-9]{8}"));
        // The generated password must be all digits, 6 to 18 of them.
        assertTrue(user.getPassword().matches("[0-9]{6,18}"));
    }

    /** Waits for the dialog with the message and closes it as the back key does. */
    private static void closeDialogShowing(String message) throws Exception {
        // Checks the latest dialog, not just any dialog, and only once it is showing with the
        // message.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ShadowDialog.getLatestDialog().cancel();
    }
}
