/*
 * Checks two paths by which the camera screen finishes with RESULT_CANCELED: the source-choice
 * dialog cancelled, and an image capture that reports RESULT_OK with no data intent and no file
 * written. RECORD_AUDIO is granted before either activity is built.
 */
package com.example.mvp.view.activity.impl;

import static com.example.testing.AppTests.find;
import static com.example.testing.AppTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.example.syim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The camera screen's ways out with nothing to send (its own JVM: FileProvider keeps its roots per process). */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void returnsNothingWhenTheChoiceIsDismissedOrTheCaptureWroteNoFile() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CameraActivity dismissed = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Cancelling the dialog, rather than picking an item, is the dismissed case.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(dismissed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dismissed).getResultCode());

        CameraActivity empty = Robolectric.buildActivity(CameraActivity.class).setup().get();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.photographed)).performClick();
        // Choosing the photo item starts an image-capture intent for result; the test takes it
        // from the shadow instead of running it.
        Intent capture = shadowOf(empty).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // RESULT_OK with a null data intent and nothing written at the output path must still end
        // as cancelled.
        shadowOf(empty).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
