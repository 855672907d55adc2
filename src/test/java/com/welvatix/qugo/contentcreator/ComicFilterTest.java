/*
 * Shows ComicPreviewerFilter at 200 by 200 over a ComicCreationActivity built with two selected
 * ids, without signing up a user. It then presses the filter buttons and checks which filter the
 * GPUImageView holds after each press.
 */
package com.welvatix.qugo.contentcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comic preview's filter buttons (ComicPreviewerFilter over gpuimage's GPUImageView). */
@RunWith(RobolectricTestRunner.class)
public class ComicFilterTest {

    @Test
    public void eachFilterButtonPutsItsOwnFilterOnThePreview() {
        Intent intent = new Intent().putIntegerArrayListExtra(
                "com.welvatix.qugo.conversation.ConversationActivity.SELECTED_CONVERSATION_COMIC",
                new ArrayList<Integer>(List.of(1, 2)));
        Host.setUp();
        ComicCreationActivity activity = Robolectric.buildActivity(ComicCreationActivity.class, intent).setup().get();
        ComicPreviewerFilter dialog = new ComicPreviewerFilter();
        dialog.showWithSize(activity.getFragmentManager(), "preview", 200, 200);
        // Idling runs the dialog's fragment transaction, so getView returns its laid-out view.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        GPUImageView preview = (GPUImageView) view.findViewById(R.id.gpuimage);

        view.findViewById(R.id.Hefe).performClick();
        GPUImageFilter hefe = preview.getFilter();
        view.findViewById(R.id.Hudson).performClick();
        GPUImageFilter hudson = preview.getFilter();
        // Hefe and Hudson must install distinct filter objects. Orig must install the plain
        // GPUImageFilter class itself, not a subclass.
        assertNotSame(hefe, hudson);
        view.findViewById(R.id.Orig).performClick();
        assertEquals(GPUImageFilter.class, preview.getFilter().getClass());
        view.findViewById(R.id.Hudson).performClick();
        // Only the class is compared, so pressing Hudson again may install a new instance.
        assertEquals(hudson.getClass(), preview.getFilter().getClass());
    }
}
