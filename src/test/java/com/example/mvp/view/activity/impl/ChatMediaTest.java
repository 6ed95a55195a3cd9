/*
 * Runs one end-to-end scenario against a live XMPP server and its HTTP file servlet on localhost.
 * A second account, connected as a plain Smack client, uploads two pictures with small versions
 * over HTTP and then sends chat messages that point at them. The app downloads the small images,
 * and its preview shows the small picture and then the original. A video recorded through
 * CameraActivity is then uploaded and sent back. The peer's PacketCollector, created before any
 * traffic, is the inbox from which the final loop takes the video message, whose file and first
 * frame are then downloaded from the servlet and compared.
 */
package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.await;
import static com.example.testing.AppTests.befriend;
import static com.example.testing.AppTests.bindService;
import static com.example.testing.AppTests.connect;
import static com.example.testing.AppTests.encoded;
import static com.example.testing.AppTests.find;
import static com.example.testing.AppTests.idle;
import static com.example.testing.AppTests.logIn;
import static com.example.testing.AppTests.register;
import static com.example.testing.AppTests.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.syim.R;
import com.example.util.FileUtils;
import com.example.util.FirstRunManager;
import com.solrebex.syimpro.service.SyimService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Pictures and video in the chat screen against the test server (stubs/prosody): the peer (a plain Smack client)
 * sends pictures that the user previews and opens in the original; the user records a video with the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /**
     * The action query parameter selects upload (offlineFile) or download (downloadOfflinefile) on
     * the same servlet.
     */
    private static final String HTTP = "http://localhost:9090/plugins/sample/servlet?action=";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receivedPictureOpensInPreviewAndOriginalAndCameraVideoReachesPeer() throws Exception {
        FirstRunManager.getInstance(app).setAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SyimService bridge = bindService();
        // An eight-character random suffix keeps account names unique across runs against the same
        // server.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        User alice = user("alice" + suffix, "pw1"), bob = user("bob" + suffix, "pw2");
        register(bridge, alice, bob);
        logIn(bridge, alice);
        XMPPConnection peer = connect(bob);
        // Created before befriending and any send, so no chat message to the peer can be missed.
        PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        befriend(bridge, alice, peer);

        // the peer sends two pictures, each with its small image
        byte[] original = jpeg(160, 120);
        for (int i = 0; i < 2; i++) {
            sendPicture(peer, bob.getJid(), alice.getJid(), original, jpeg(40, 30));
        }
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("sessionRoster", RosterUtil.getRoster(bob.getJid(), 5222))).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Both incoming picture chats must reach status 213 before the list is inspected.
        await(() -> smallImagesDownloaded(bob.getJid()));

        // the user taps the last picture: the preview shows its small image, then the original
        View row = null;
        // The last row may not be bound yet; up to 50 idle passes give the RecyclerView time to
        // lay out, and the assertNotNull below reports a row that never appears.
        for (int i = 0; row == null && i < 50; i++) {
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            row = holder == null ? null : holder.itemView.findViewById(R.id.llLeftContent);
        }
        assertNotNull(row);
        row.performClick();
        // The click only records a start intent; the preview is then built from that same intent
        // so it receives the chat extra.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), shown.getComponent().getClassName());
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, shown).setup().get();
        ViewPager pager = preview.findViewById(R.id.mViewPager);
        // Width 40 is the small image; the 160 awaited after the click below is the original made
        // by jpeg(160, 120).
        await(() -> shownWidth(pager) == 40);
        TextView viewOriginal = preview.findViewById(R.id.btnViewOriginal);
        assertEquals(app.getString(R.string.view_original_picture, FileUtils.formatSize(original.length)),
                viewOriginal.getText().toString());
        viewOriginal.performClick();
        await(() -> shownWidth(pager) == 160);
        assertEquals(View.GONE, viewOriginal.getVisibility());
        Chat opened = ChatUtil.getChatByPackageId(((Chat) shown.getParcelableExtra("chat")).getPackageID());
        // After the original is viewed, the stored chat has status 209, its local file holds the
        // original bytes, and the thumbnail file is deleted.
        assertEquals(209, opened.getMessageStatus());
        assertArrayEquals(original, Files.readAllBytes(new File(opened.getFileLocalPath()).toPath()));
        assertFalse(new File(opened.getThumbnailPath()).exists()); // the small image gives way to the original

        // the user records a video with the camera; the system camera writes it where it is told
        chat.findViewById(R.id.llShoot).performClick();
        idle();
        // The shoot button starts CameraActivity for result; the test builds that activity itself
        // from the recorded intent.
        Intent cameraIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.video_play)).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT holds the URI the camera app is told to write to; its last path segment
        // names the file rebuilt under the app's external files directory.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 64 KiB of random bytes form a clip whose round trip through the server can be compared
        // byte for byte.
        byte[] clip = new byte[64 * 1024];
        new Random().nextBytes(clip);
        File clipFile = new File(app.getExternalFilesDir(null), out.getLastPathSegment()); // the provider's external_files
        Files.write(clipFile.toPath(), clip);
        // A frame registered for that path at time 1 lets the metadata retriever produce a
        // first-frame image, which the assertion below expects to be non-empty.
        ShadowMediaMetadataRetriever.addFrame(clipFile.getAbsolutePath(), 1,
                Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("firstFramePATH")).length() > 0);
        // The camera's result intent, carrying firstFramePATH, is fed back to the chat screen as
        // the result of its own request.
        shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        idle();
        // find may return null, which the check below allows for.
        TextView ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_ok));
        if (ok != null) {
            ok.performClick(); // the size confirmation, unless the settings send without asking
        }

        Message got = null;
        // Polls for up to 20 seconds, idling the main looper between 200 ms waits, and skips every
        // chat message whose mime_type property is not file/video.
        for (long end = System.currentTimeMillis() + 20000; got == null && System.currentTimeMillis() < end; ) {
            idle();
            Message m = (Message) inbox.nextResult(200);
            if (m != null && "file/video".equals(m.getProperty("mime_type"))) {
                got = m;
            }
        }
        assertNotNull("the video reached the peer", got);
        // The sent message's packet ID is the package ID of the app's stored chat, whose content
        // parses back to the file ID used on the server.
        OfflineFileMessageContent sent = OfflineFileMessageContent.parseByString(
                ChatUtil.getChatByPackageId(got.getPacketID()).getContent());
        // Downloads must name the peer's JID and pass its connection ID as the session ID.
        String id = sent.getId(), sid = "&jid=" + bob.getJid() + "&sessionId=" + peer.getConnectionID();
        assertArrayEquals(clip, fetch(HTTP + "downloadOfflinefile&fileId=" + id + sid));
        // The first frame is stored under the same file ID with its last extension replaced by
        // .jpg; the regex turns a.b.c into a.b.jpg.
        assertTrue(fetch(HTTP + "downloadOfflinefile&fileId=" + id.replaceAll("\\.[^.]*$", ".jpg") + sid).length > 0);
        peer.disconnect();
    }

    /**
     * True only when exactly two image chats with the peer on port 5222 have status 213; a third
     * such chat keeps it false.
     */
    private static boolean smallImagesDownloaded(String jid) {
        int done = 0;
        for (Chat c : ChatUtil.getImageChatsByJidAndPort(jid, 5222)) {
            done += c.getMessageStatus() == 213 ? 1 : 0;
        }
        return done == 2;
    }

    /**
     * Uploads the original and the small image as two multipart parts both named file, told apart
     * by the small_ prefix, and requires a success result before sending a chat message tagged
     * offline/jpg whose encoded body carries the file ID with .jpg appended and the original's
     * byte length.
     */
    private void sendPicture(XMPPConnection peer, String from, String to, byte[] picture, byte[] small) throws Exception {
        String fileId = OfflineFileMessageContent.generateFileId();
        MediaType bin = MediaType.parse("application/octet-stream");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("jid", from).addFormDataPart("roomId", to).addFormDataPart("fileId", fileId)
                .addFormDataPart("file", fileId + ".jpg", RequestBody.create(bin, picture))
                .addFormDataPart("file", "small_" + fileId + ".jpg", RequestBody.create(bin, small)).build();
        String result = new OkHttpClient().newCall(new Request.Builder().url(HTTP + "offlineFile").post(body).build())
                .execute().body().string();
        assertEquals("success", new JSONObject(result).getString("result"));
        OfflineFileMessageContent content = new OfflineFileMessageContent("photo.jpg", "jpg", picture.length);
        content.setId(fileId + ".jpg");
        Message message = new Message(to, Message.Type.chat);
        message.setProperty("mime_type", "offline/jpg");
        message.setBody(encoded(content.toString()));
        peer.sendPacket(message);
    }

    /**
     * Idles first so the pager's first child can attach; returns -1 while there is no page or no
     * drawable, which keeps the caller's await polling.
     */
    private static int shownWidth(ViewPager pager) {
        idle();
        View page = pager.getChildCount() == 0 ? null : pager.getChildAt(0);
        Drawable d = page instanceof ImageView ? ((ImageView) page).getDrawable() : null;
        return d == null ? -1 : d.getIntrinsicWidth();
    }

    /**
     * Encodes an all-black RGB image of the given size; only its pixel width and its bytes matter
     * to the checks.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Reads the whole response body into memory, chunk by chunk, until read yields no more bytes;
     * the stream is closed by try-with-resources.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
