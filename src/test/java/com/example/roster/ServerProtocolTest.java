/*
 * Runs registration, login and an offline file transfer against the test server through the same
 * SmackBridge the screens bind. The admin logs in and fetches an invitation code, and bob
 * registers with it; a second registration with that code must fail. A FriendRosterHandler logged
 * in as admin uploads a random file to bob in blocks. The chat is then saved, a download URL is
 * fetched, and the downloader is polled until the stored message's status is 209; the downloaded
 * bytes must equal the uploaded ones. The second test checks the server messages for a taken name,
 * a wrong password and an unknown name.
 */
package com.example.roster;

import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.UploadFileUtil;
import com.example.sxtdownloader.DownloadManager;
import com.example.util.FileUploader;
import com.example.service.smack.SmackBridge;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.progress.ProgressListener;
import okhttp3.subsection.FileBlock;

import org.jivesoftware.smack.packet.XMPPError;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration with an invitation code, login, and an offline file between two accounts, through the service as the
 * screens bind it, against the test server (stubs/prosody: localhost 5222 / 9090, admin/adminpw).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {

    private static final String SERVER = "localhost@5222";
    /**
     * The success code that every login and registration result here is compared with.
     */
    private static final int OK = LoginResult.getCode(LoginResultCode.SUCCESS);

    private static User user(String name) {
        // Only "admin" gets the fixed password adminpw; every other name gets "pw-" followed by
        // the name.
        return new User(name, name.equals("admin") ? "adminpw" : "pw-" + name, new ServerInfo("localhost", 5222, 7777, 9090));
    }

    private static String unique(String prefix) {
        // The nanosecond time in base 36 plus a random number below 1000 keeps names unique across
        // runs against the same server.
        return prefix + Long.toString(System.nanoTime(), 36) + new Random().nextInt(1000);
    }

    @Test
    public void invitedUserRegistersOnceLogsInAndDownloadsAFileSentToThem() throws Exception {
        SmackBridge service = bindService();
        User admin = user("admin");
        assertEquals(OK, service.login(admin).getCode());
        String code = service.fetchRegCode(SERVER);
        assertNotNull(code);

        User bob = user(unique("bob"));
        assertEquals(OK, service.register(bob, false, code).getCode());
        // Bob's registration has already used the code, so carol's attempt with it must return
        // REGCODE_INVALID together with that code's message.
        XMPPError again = service.register(user(unique("carol")), false, code);
        assertEquals(LoginResult.getCode(LoginResultCode.REGCODE_INVALID), again.getCode());
        assertEquals("邀请码无效", LoginResult.getMessage(again));

        assertEquals(OK, service.login(bob).getCode());
        // A separate sender object logs in as admin, alongside bob's login on the bound service.
        SmackImpl sender = new FriendRosterHandler(service, admin);
        assertEquals(OK, sender.login().getCode());

        // 250 KiB of random data spans three 100 KiB blocks, the last holding 50 KiB, so a partial
        // block is also sent.
        byte[] data = new byte[250 * 1024];
        new Random().nextBytes(data);
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), data);
        String fileId = OfflineFileMessageContent.generateFileId();
        OfflineFileMessageContent content = new OfflineFileMessageContent(file.getName(), "bin", data.length);
        content.setId(fileId + ".bin");
        Chat chat = new Chat(UUID.randomUUID().toString(), bob.getJid(), admin.getJid(), admin.getJid(),
                content.toString(), 1, 5222, System.currentTimeMillis(), 4, 1);
        // the server reports plugin v1.036: the app sends 100 KiB blocks (4 threads, any order)
        List<FileBlock> blocks = UploadFileUtil.createOrContinueUploadFileMulTask(chat.getPackageID(), file);
        final int[] done = new int[1];
        // Uploading the blocks from last to first checks that their arrival order does not matter.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            blocks.get(i).setFile(file);
            FileUploader.uploadFileBlock(sender, blocks.get(i), fileId, bob.getJid(), new ProgressListener() {
                public void onProgress(FileBlock b, long progress, long total, boolean finished) {
                }

                public void onSucceed(FileBlock b) {
                    done[0]++;
                }

                public void onError(FileBlock b) {
                }
            }, chat);
        }
        // The count equals the number of blocks only if every upload reported success by the time
        // the loop ended.
        assertEquals(blocks.size(), done[0]);
        sender.logout();

        // bob's phone stores the message and downloads the file as the chat screen does
        ChatUtil.saveMessageInfoToDB(chat);
        String url = service.getDownloadUrl(SERVER, content.getId(), false, false, chat);
        DownloadManager.getInstance().getDownloader().startDownload(url, chat, null);
        // Polls for up to 20 s until the stored message's status is 209, idling the main looper on
        // each round.
        for (long end = System.currentTimeMillis() + 20000; ChatUtil.getChatByPackageId(chat.getPackageID())
                .getMessageStatus() != 209 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            idle(); // the downloader reports on the main thread
        }
        // The saved path is read from the stored chat row, which the downloader updates.
        String saved = ChatUtil.getChatByPackageId(chat.getPackageID()).getFileLocalPath();
        assertArrayEquals(data, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void takenNameAndWrongPasswordGetTheirMessages() throws Exception {
        SmackBridge service = bindService();
        User admin = user("admin");
        assertEquals(OK, service.login(admin).getCode());
        // Admin already exists, so registering that name again, even with a fresh code, must fail
        // on the name.
        XMPPError taken = service.register(user("admin"), false, service.fetchRegCode(SERVER));
        assertEquals("用户名已存在", LoginResult.getMessage(taken));

        User wrong = new User("admin", "not-the-password", admin.getServerInfo());
        assertEquals("用户名或密码错误", LoginResult.getMessage(service.login(wrong)));
        // An unused unique name must get its own message, distinct from the wrong-password message
        // for an existing name.
        assertEquals("用户不存在", LoginResult.getMessage(service.login(user(unique("nobody")))));
    }
}
