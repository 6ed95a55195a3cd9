/*
 * Checks that two preview screens show an image loaded by Glide at the right aspect ratio. A PNG
 * is written into the cache directory and passed to the picture preview inside a Chat extra; a
 * second PNG is passed to the video preview as its thumbnail path. Each screen's drawable is then
 * polled with the shared loaded helper, which runs the main looper between polls because Glide
 * delivers its result there. The ratio checks cross-multiply, so a scaled image still passes but a
 * stretched one or a placeholder fails.
 */
package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.bindService;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.bean.Chat;
import com.example.syim.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Pictures load through the served Glide: a sent picture in PicturePreviewActivity (through the app's image loader)
 * and a video's first frame in VideoPreviewActivity, each decoded from its file at its own aspect ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureLoadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sentPictureAndVideoFirstFrameLoad() throws Exception {
        bindService();
        // A 320x200 picture has a 16:10 ratio, and the assertion below checks 320 × height == 200
        // × width. For example, a 640x400 drawable gives 128000 on both sides.
        File picture = picture("sent.png", 320, 200);
        Chat chat = new Chat("p1", "bob@localhost", "alice@localhost", "alice@localhost", "", 0, 5222, 1, -1, 0);
        chat.setDirection(1);
        chat.setFileLocalPath(picture.getPath());
        Intent intent = new Intent(app, PicturePreviewActivity.class).putExtra("jid", "bob@localhost")
                .putExtra("port", 5222).putExtra("chat", chat);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.mViewPager);
        // The pager's first child is taken as the page's ImageView; loaded waits until that view
        // holds a Glide drawable.
        Drawable shown = loaded(() -> ((ImageView) ((ViewGroup) pager).getChildAt(0)).getDrawable());
        assertEquals(320 * shown.getIntrinsicHeight(), 200 * shown.getIntrinsicWidth());

        Chat video = new Chat("v1", "bob@localhost", "alice@localhost", "alice@localhost", "", 0, 5222, 1, -1, 0);
        video.setFileLocalPath(new File(app.getCacheDir(), "clip.mp4").getPath());
        // The 160x90 thumbnail has a 16:9 ratio, which differs from the first picture's, so the
        // video screen cannot pass by showing the earlier image.
        video.setThumbnailPath(picture("frame.png", 160, 90).getPath());
        VideoPreviewActivity player = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra("video_chat", video)).setup().get();
        JCVideoPlayerStandard view = player.findViewById(R.id.vVideoView);
        Drawable frame = loaded(() -> view.aa.getDrawable());
        assertEquals(160 * frame.getIntrinsicHeight(), 90 * frame.getIntrinsicWidth());
    }

    private File picture(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static Drawable loaded(Callable<Drawable> drawable) throws Exception {
        // There are at most 100 rounds, each advancing the looper by 100 ms and sleeping 50 ms,
        // which bounds the real waiting to about 5 s.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable d = drawable.call();
            if (d instanceof TransitionDrawable) { // cross-faded from the placeholder
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            // Only a drawable whose class is in Glide's com.bumptech package counts. An empty view
            // or the placeholder keeps the loop going.
            if (d != null && d.getClass().getName().startsWith("com.bumptech")) {
                return d;
            }
            Thread.sleep(50);
        }
        // The supplier is called once more so that the failure message names what is shown
        // instead.
        throw new AssertionError("no picture: " + drawable.call());
    }
}
