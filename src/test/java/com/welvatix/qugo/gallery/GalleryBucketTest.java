/*
 * Fills the host's fake MediaStore with four images in three folders, spread over the external and
 * internal volumes, then drives the gallery screens. QugoGalleryActivity's bucket fragment is
 * expected to list All Pictures followed by one bucket per folder. GalleryImageDisplayActivity,
 * given a bucket name, lists that bucket's images. On a tap it finishes with the picked image's
 * file URI and the topic it was opened with.
 */
package com.welvatix.qugo.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.welvatix.qugo.FakeMediaStore;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.GalleryAdapter;
import unnamed.GalleryBucketAdapter;

/** The app's gallery (jobs: pick a picture from the gallery) over a MediaStore with a few images. */
@RunWith(RobolectricTestRunner.class)
public class GalleryBucketTest {

    /**
     * Extra key under which the conversation topic enters the gallery and comes back in its
     * result.
     */
    static final String TOPIC = "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC";

    @Before
    public void images() {
        Host.setUp();
        FakeMediaStore store = Host.mediaStore;
        // Camera holds two images and Screenshots one on the external volume, while Wallpapers
        // holds one on the internal volume. The tests' counts follow from this: 2 for Camera and 4
        // for All Pictures.
        store.addImage("external", "Camera", 100, "/sdcard/DCIM/Camera/a.jpg");
        store.addImage("external", "Camera", 300, "/sdcard/DCIM/Camera/b.jpg");
        store.addImage("external", "Screenshots", 200, "/sdcard/Pictures/Screenshots/s.png");
        store.addImage("internal", "Wallpapers", 50, "/system/media/w.png");
    }

    @Test
    public void galleryListsOneBucketPerFolderAndAllPictures() throws Exception {
        Intent intent = new Intent().putExtra(TOPIC, "topic-1");
        QugoGalleryActivity activity = Robolectric.buildActivity(QugoGalleryActivity.class, intent).setup().get();
        final GalleryImageBucketFragment photos = Host.fragment(activity, GalleryImageBucketFragment.class);
        // The adapter is filled asynchronously, so the wait needs both a non-null adapter and at
        // least one bucket.
        Host.idleUntil(() -> GalleryImageBucketFragment.getAdapter(photos) != null
                && GalleryImageBucketFragment.getAdapter(photos).getCount() > 0);
        GalleryBucketAdapter adapter = GalleryImageBucketFragment.getAdapter(photos);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getBucket(i).getBucketName());
        }
        // All Pictures comes first, then one bucket per folder, with the internal volume's
        // Wallpapers included.
        assertEquals(List.of("All Pictures", "Camera", "Screenshots", "Wallpapers"), names);
    }

    @Test
    public void tappingAnImageOfABucketReturnsItToTheConversation() throws Exception {
        Intent intent = new Intent().putExtra(TOPIC, "topic-1").putExtra("bucketName", "Camera");
        GalleryImageDisplayActivity activity = Robolectric.buildActivity(GalleryImageDisplayActivity.class, intent).setup().get();
        Host.idleUntil(() -> GalleryImageDisplayActivity.getAdapter(activity).getCount() > 0);
        GalleryAdapter adapter = GalleryImageDisplayActivity.getAdapter(activity);
        // Only the two Camera images are listed, with a.jpg at position 0.
        assertEquals(2, adapter.getCount());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", adapter.getImage(0).getPath());

        GridView grid = (GridView) activity.findViewById(R.id.galleryGridView);
        // Clicks position 1 with id 1 and no view; the expected pick is the second Camera image,
        // b.jpg.
        grid.performItemClick(null, 1, 1);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The picked path comes back as a file URI under EXTRA_STREAM, and the topic comes back
        // unchanged.
        assertEquals(Uri.parse("file:///sdcard/DCIM/Camera/b.jpg"), result.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("topic-1", result.getStringExtra(TOPIC));
    }

    @Test
    public void allPicturesBucketListsImagesOfEveryFolderAndVolume() throws Exception {
        Intent intent = new Intent().putExtra(TOPIC, "topic-1").putExtra("bucketName", "All Pictures");
        GalleryImageDisplayActivity activity = Robolectric.buildActivity(GalleryImageDisplayActivity.class, intent).setup().get();
        Host.idleUntil(() -> GalleryImageDisplayActivity.getAdapter(activity).getCount() > 0);
        // A count of 4 takes in every image, across both volumes and all three folders.
        assertEquals(4, GalleryImageDisplayActivity.getAdapter(activity).getCount());
    }
}
