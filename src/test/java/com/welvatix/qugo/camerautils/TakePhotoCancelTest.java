/*
 * Checks that cancelling the camera ends TakePhotoActivity with no result. The setup launches the
 * activity with an empty intent and takes the image-capture request that the activity starts for a
 * result. The test then hands that request back as cancelled, with no data.
 */
package com.welvatix.qugo.camerautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welvatix.qugo.Host;

/** Take a photo for a conversation: the camera app is asked for one; cancelled there, nothing comes back. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoCancelTest {

    TakePhotoActivity activity;
    Intent camera;

    @Before
    public void openCamera() {
        Host.setUp();
        activity = Robolectric.buildActivity(TakePhotoActivity.class, new Intent()).setup().get();
        // Only a request started for a result is returned here; if there is none, this call gives
        // null and reading its intent throws.
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void cancelledCameraReturnsNothing() {
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancel with null data must make the activity finish and pass RESULT_CANCELED on as its
        // own result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
