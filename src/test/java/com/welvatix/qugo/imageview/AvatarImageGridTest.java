package com.welvatix.qugo.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AnimationGenerationListener;
import unnamed.AnimationImageGenerator;
import unnamed.AvatarCustomizers;
import unnamed.DownloadedImagePagerAdapter;
import unnamed.RegistrationState;

/** The image grids: the user's avatar in each animation of the installed pack; a contact's downloaded media. */
@RunWith(RobolectricTestRunner.class)
public class AvatarImageGridTest {

    /**
     * A user signed up whose saved avatar has its animation images, as the customisation screen's
     * save leaves them: its messaging animations generated through the service and stored.
     */
    public static void signUpWithAnimationImages() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        QugoAnimation query = new QugoAnimation();
        query.setAvatar_id(AvatarCustomizers.getService(app).loadCustomizedAvatar(0, Host.avatar).getMesh());
        query.set_animation_type(QugoAnimationContract.ANIMANTION_TYPE.MESSAGING.ordinal());
        List<QugoAnimation> animations = new ArrayList<QugoAnimation>();
        for (QugoDAO dao : app.getDbHelper().getDBManager()
                .joinQuerySync(query, QugoAnimationContract.JOIN_TYPES.ANIMATION_AVATAR_ID_JOIN).getDaoList()) {
            animations.add((QugoAnimation) dao);
        }
        final boolean[] saved = new boolean[1];
        AnimationImageGenerator save = new AnimationImageGenerator(Robolectric.buildActivity(Activity.class).setup().get(), new AnimationGenerationListener() {
            public void onGenerationCompleted(String contactId, int categoryId) {
                saved[0] = true;
            }

            public void onGenerationFailed(String contactId) {
            }

            public void onGenerationAborted() {
            }
        }, app.getActiveUser());
        save.generateImages(Host.avatar, 0, animations);
        // the service's reply reaches the generator's callback only while the generator is held
        Host.idleUntil(() -> save != null && saved[0]);
    }

    @Test
    public void gridShowsTheAvatarInEachAnimation() throws Exception {
        signUpWithAnimationImages();
        GridViewAvatarImageActivity grid = Robolectric.buildActivity(GridViewAvatarImageActivity.class).setup().get();
        GridView view = (GridView) grid.findViewById(R.id.gridview);
        Host.idleUntil(() -> view.getChildCount() == 2
                && ((ImageView) view.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) view.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        assertEquals(2, view.getAdapter().getCount());
        int width = grid.getResources().getDimensionPixelSize(R.dimen.keypad_animation_icon_width);
        for (int i = 0; i < 2; i++) {
            Bitmap cell = ((BitmapDrawable) ((ImageView) view.getChildAt(i)).getDrawable()).getBitmap();
            assertEquals(width, cell.getWidth());
        }
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** A contact's media grid with nothing downloaded yet, left for another app and come back to. */
    @Test
    public void emptyMediaGridComesBackAfterLeavingTheApp() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoContact bob = Host.addContact("Bob", "bob-topic");
        ActivityController<GridDownloadedImageActivity> screen = Robolectric.buildActivity(GridDownloadedImageActivity.class,
                new Intent().putExtra("CONTACT_TOPIC", bob.getContact_pub_topic())).setup();
        GridView view = (GridView) screen.get().findViewById(R.id.gridview);
        Host.idleUntil(() -> view.getOnItemClickListener() != null);
        AdapterView.OnItemClickListener first = view.getOnItemClickListener();
        screen.pause().stop().restart().start().resume();
        Host.idleUntil(() -> view.getOnItemClickListener() != first);
        assertEquals(0, view.getAdapter().getCount());
    }

    /** An image whose file is gone fails to load after the viewer's activity has been collected. */
    @Test
    public void failedLoadAfterTheViewerIsCollectedIsDropped() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoContact bob = Host.addContact("Bob", "bob-topic");
        DisplayDownloadedImageActivity viewer = Robolectric.buildActivity(DisplayDownloadedImageActivity.class,
                new Intent().putExtra("CONTACT_TOPIC", bob.getContact_pub_topic()).putExtra("IMAGE_NAME_URL", "pic"))
                .setup().get();
        // one main-thread task at a time, so the page's load is started but its failure not yet delivered
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 15_000_000_000L;
        while ((DisplayDownloadedImageActivity.getPager(viewer) == null
                || DisplayDownloadedImageActivity.getPager(viewer).getChildCount() == 0) && System.nanoTime() < end) {
            if (main.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // the collector clears the adapter's weak reference to the activity
        Field activityRef = DownloadedImagePagerAdapter.class.getDeclaredField("activityRef");
        activityRef.setAccessible(true);
        ((WeakReference<?>) activityRef.get(DisplayDownloadedImageActivity.getPagerAdapter(viewer))).clear();
        // the loader logs the missing file just before it posts the failure to the main thread
        Host.idleUntil(() -> ShadowLog.getLogsForTag("ImageLoader").stream()
                .anyMatch(log -> log.msg.contains("FileNotFoundException")));
        Host.idleUntil(() -> main.isIdle());
    }
}
