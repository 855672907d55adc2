/*
 * Robolectric tests of ImageCropActivity. The first builds it from an intent holding a picture
 * file and checks the result intent handed back after the crop button is pressed. The second
 * drives it from the profile settings tab with a sticker picked in the avatar grid, then checks
 * the rendered image, the thumbnail and the upload dialog. Both need the same order of steps
 * before clicking: set up the activity, idle the main looper, request a second layout of the
 * cropper and idle again. Without this, the crop is taken before the view has its final size.
 */
package com.welvatix.qugo.croputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.welvatix.qugo.Host;

import com.welvatix.qugo.R;
import com.welvatix.qugo.imageview.AvatarImageGridTest;
import com.welvatix.qugo.imageview.GridViewAvatarImageActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;
import com.welvatix.qugo.profile.ProfileSettingsTest;
import com.welvatix.qugo.widget.CropImageView;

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
import org.robolectric.shadows.ShadowDialog;

/** Crop a picture for a new group's icon: the square crop goes back to the group screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropResultTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds the picture file that the crop
     * screen reads through its file URI.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void croppedGroupIconIsReturnedWithItsRectangle() throws Exception {
        File picture = dir.newFile("party.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 400 by 300 JPEG is enough, because the test checks only the crop's shape and
            // the returned extras. Being wider than high, the picture cannot be cropped square as
            // a whole.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture goes in as the intent's data, and the isGroup extra selects the group-icon
        // case whose result intent is checked below.
        Intent intent = new Intent().setData(Uri.fromFile(picture)).putExtra("isGroup", true);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        // the cropper resizes itself to the picture while laid out; a device then lays it out
        // again, which Robolectric leaves out: ask for that pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.CropImageView).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.crop_select).performClick();

        // Clicking crop must finish with RESULT_OK and an intent carrying the compressed image
        // bytes, the crop rectangle and the source URI.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertNotNull(result.getByteArrayExtra("image"));
        List<Integer> rect = result.getIntegerArrayListExtra("cropRect");
        // The first four entries are compared below as left, top, right and bottom, so the list
        // must hold at least that many; the test expects exactly ten.
        assertEquals(10, rect.size());
        // a square crop (aspect 10:10) of the picture
        assertEquals(rect.get(2) - rect.get(0), rect.get(3) - rect.get(1));
        // The same file URI that went in must come back under url.
        assertEquals(Uri.fromFile(picture).toString(), result.getStringExtra("url"));
    }

    /**
     * The avatar sticker as profile picture: an animation picked from the avatar grid for the
     * settings tab's picture is rendered with the saved avatar into the crop screen, cropped and sent.
     */
    @Test
    public void pickedStickerIsGeneratedCroppedAndUploaded() throws Exception {
        AvatarImageGridTest.signUpWithAnimationImages();
        QugoMainDisplayActivity main = ProfileSettingsTest.settingsTab();
        // the picture's source dialog opens the avatar grid, which returns the picked animation
        GridViewAvatarImageActivity grid = Robolectric.buildActivity(GridViewAvatarImageActivity.class).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.gridview);
        Host.idleUntil(() -> cells.getChildCount() == 2);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        // The grid's own result code and intent are passed straight to the profile screen's
        // onActivityResult, replaying by hand the return that a device would deliver from the
        // grid.
        ProfileSettingsTest.profile(main).onActivityResult(1002, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        // Handling that result must start the crop screen for a result; its intent is taken from
        // the shadow and used to build ImageCropActivity directly.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, open).setup().get();
        CropImageView view = (CropImageView) crop.findViewById(R.id.CropImageView);
        // The sticker is rendered into photoBytes after setup, so the test waits for it before
        // forcing the second layout.
        Host.idleUntil(() -> crop.photoBytes != null);
        // laid out again after the cropper resized itself to the sticker, as in the test above
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the sticker at the screen's size (300 wide, as high as the sticker's aspect ratio makes it) is to crop
        Bitmap sticker = BitmapFactory.decodeByteArray(crop.photoBytes, 0, crop.photoBytes.length);
        // The width of 300 is the screen's width here, and the cropper must report the same size
        // as the decoded sticker, which shows it was laid out for it.
        assertEquals(300, sticker.getWidth());
        assertEquals(sticker.getWidth(), view.getImageDimentions()[0]);
        assertEquals(sticker.getHeight(), view.getImageDimentions()[1]);

        crop.findViewById(R.id.crop_select).performClick();
        // The crop is scaled to a 128 by 128 thumbnail.
        assertEquals(128, crop.thumbnail.getWidth());
        assertEquals(128, crop.thumbnail.getHeight());
        // the crop is on its way to the server as the user's picture
        ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        assertEquals(crop.getString(R.string.updating_avatar_image), shadowOf(sending).getTitle().toString());
    }
}
