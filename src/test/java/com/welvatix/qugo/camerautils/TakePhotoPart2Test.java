package com.welvatix.qugo.camerautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;


import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welvatix.qugo.Host;

/** Take a photo for a conversation: the camera app is asked to write a file, which comes back. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoPart2Test {

    TakePhotoActivity activity;
    Intent camera;

    @Before
    public void openCamera() {
        Host.setUp();
        activity = Robolectric.buildActivity(TakePhotoActivity.class, new Intent()).setup().get();
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void photoTheCameraWroteIsReturned() throws Exception {
        // the platform hands the camera a media uri for the file the app chose
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo;
        try (Cursor c = activity.getContentResolver().query(output, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(photo), result.getData());
        assertEquals(1001, result.getIntExtra("requestCode", 0));
    }

    @Test
    public void cancelledCameraReturnsNothing() {
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
