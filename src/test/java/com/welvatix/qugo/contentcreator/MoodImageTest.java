/*
 * The first test signs up with animation images and opens the mood screen. Tapping the image
 * starts the avatar grid for a result; the test picks the grid's second cell and hands the grid's
 * result back. It then checks the preview's width, and checks that done saves and shares an image
 * as wide as the header. The second test has no signed-up user and checks that reset leaves the
 * screen open.
 */
package com.welvatix.qugo.contentcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;
import com.welvatix.qugo.imageview.AvatarImageGridTest;
import com.welvatix.qugo.imageview.GridViewAvatarImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mood image: an animation of the user's avatar picked from the grid is generated, saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class MoodImageTest {

    @Test
    public void pickedMoodIsGeneratedSavedAndShared() throws Exception {
        AvatarImageGridTest.signUpWithAnimationImages();
        MoodImageActivity mood = Robolectric.buildActivity(MoodImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoodImageActivity.class)).setup().get();
        Host.idleUntil(() -> mood.moodImage != null);

        mood.findViewById(R.id.moodImage).performClick();
        // The grid is started for a result; the same intent is passed back to receiveResult so the
        // result matches that request.
        Intent pick = shadowOf(mood).getNextStartedActivityForResult().intent;
        GridViewAvatarImageActivity grid = Robolectric.buildActivity(GridViewAvatarImageActivity.class, pick).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.gridview);
        // The grid is expected to hold exactly two cells; position 1 picks the second.
        Host.idleUntil(() -> cells.getChildCount() == 2);
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        shadowOf(mood).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        ImageView preview = (ImageView) mood.findViewById(R.id.moodImage);
        Host.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        // Half of the screen width minus the conversation margin, with integer division. For
        // example, 320 px and a 16 px margin give (320 - 16) / 2 = 152, and an odd difference such
        // as 305 gives 152 as well.
        int width = (mood.getResources().getDisplayMetrics().widthPixels
                - mood.getResources().getDimensionPixelSize(R.dimen.conversation_margin)) / 2;
        assertEquals(width, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        shadowOf(mood).clickMenuItem(R.id.mood_image_done);
        // Done finishes the screen after saving, so the wait for isFinishing comes before the
        // started share is read.
        Host.idleUntil(() -> mood.isFinishing());
        // The started activity is a chooser; the ACTION_SEND it wraps is read from EXTRA_INTENT.
        Intent share = shadowOf(mood).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor row = mood.getContentResolver().query(image, new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            Bitmap saved = BitmapFactory.decodeFile(row.getString(0));
            // The saved file must be as wide as the header parent's laid-out view.
            assertEquals(mood.findViewById(R.id.mood_header_parent).getWidth(), saved.getWidth());
        }
    }

    @Test
    public void resetBeforeTheUserHasLoadedLeavesTheScreenUp() throws Exception {
        // Host.setUp without a sign-up leaves no user to load, and reset must still not finish the
        // screen.
        Host.setUp();
        MoodImageActivity mood = Robolectric.buildActivity(MoodImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoodImageActivity.class)).setup().get();
        shadowOf(mood).clickMenuItem(R.id.mood_image_reset);
        assertFalse(mood.isFinishing());
    }
}
