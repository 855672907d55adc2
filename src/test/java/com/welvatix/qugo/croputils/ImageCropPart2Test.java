package com.welvatix.qugo.croputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.welvatix.qugo.R;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Crop a picture for a new group's icon: the square crop goes back to the group screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropPart2Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void croppedGroupIconIsReturnedWithItsRectangle() throws Exception {
        File picture = dir.newFile("party.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().setData(Uri.fromFile(picture)).putExtra("isGroup", true);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        // the cropper resizes itself to the picture while laid out; a device then lays it out
        // again, which Robolectric leaves out: ask for that pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.CropImageView).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.crop_select).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertNotNull(result.getByteArrayExtra("image"));
        List<Integer> rect = result.getIntegerArrayListExtra("cropRect");
        assertEquals(10, rect.size());
        // a square crop (aspect 10:10) of the picture
        assertEquals(rect.get(2) - rect.get(0), rect.get(3) - rect.get(1));
        assertEquals(Uri.fromFile(picture).toString(), result.getStringExtra("url"));
    }
}
