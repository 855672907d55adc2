/*
 * Signs up a ready user and opens the selfie screen. It picks the first animation of the keypad's
 * second page and checks that the user's avatar renders as a square bitmap at the mdpi image size.
 * Pressing create must then share a saved, non-empty file through a chooser.
 */
package com.welvatix.qugo.contentcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RegistrationState;

/** Selfie: an animation picked on the keypad renders the user's avatar, which is saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class SelfieConversationTest {

    @Test
    public void pickedAnimationIsRenderedSavedAndShared() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        SelfieConversationActivity selfie = Robolectric.buildActivity(SelfieConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfieConversationActivity.class)).setup().get();
        // The second page is read below with getChildAt(1), so the wait needs the pager to hold
        // more than one child view.
        Host.idleUntil(() -> selfie.findViewById(R.id.realtabcontent) != null
                && ((ViewPager) selfie.findViewById(R.id.realtabcontent)).getChildCount() > 1);
        ViewPager keypad = (ViewPager) selfie.findViewById(R.id.realtabcontent);
        keypad.setCurrentItem(1);
        GridView pack = (GridView) keypad.getChildAt(1).findViewById(R.id.ego_comversation_keypad_animations_grid);
        // A null view with position 0 and id 0 picks the pack's first animation without needing a
        // laid-out cell.
        pack.performItemClick(null, 0, 0);
        ImageView image = (ImageView) selfie.findViewById(R.id.moodImage);
        Host.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // the screen's image size for the default (mdpi) screen
        int size = selfie.getResources().getDimensionPixelSize(R.dimen.moodImageHeight_mdpi);
        // Both sides equal moodImageHeight_mdpi, so the rendered bitmap is square.
        assertEquals(size, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(size, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        selfie.findViewById(R.id.selfie_create_button).performClick();
        Host.idleUntil(() -> shadowOf(selfie).peekNextStartedActivity() != null);
        // The started activity is a chooser; its EXTRA_INTENT is the ACTION_SEND with the saved
        // file's URI.
        Intent share = shadowOf(selfie).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor row = selfie.getContentResolver().query(saved, new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // Only a non-empty file is required here; the image's size was checked above.
            assertTrue(new File(row.getString(0)).length() > 0);
        }
    }
}
