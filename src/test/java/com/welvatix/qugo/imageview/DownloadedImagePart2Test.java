package com.welvatix.qugo.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_STATUS_;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AvatarCustomizers;
import unnamed.RegistrationState;

/** View a picture received in a conversation: the viewer pages through the stored images. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedImagePart2Test {

    static final String FRIEND = "friend-topic";

    @Test
    public void viewerShowsTheStoredPicture() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoDbManager db = QugoDbQueryHelper.getInstance(RuntimeEnvironment.getApplication()).getDBManager();
        QugoContact friend = new QugoContact();
        friend.setContact_name("Bob");
        friend.setContact_pub_topic(FRIEND);
        friend.setContact_sub_topic("friend-sub");
        friend.setContact_creation_time(new java.sql.Date(System.currentTimeMillis()));
        friend.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal());
        db.insertSync(friend);
        long time = 1700000000000L;
        QugoDownloadedMedia media = new QugoDownloadedMedia();
        media.set_contact_topic(FRIEND);
        media.set_media_url("https://media.example/img-1");
        media.set_status(MEDIA_STATUS_.RECEIVED.ordinal());
        media.setType(MEDIA_TYPE_.IMAGE.ordinal());
        media.set_length("0");
        media.set_download_time(time);
        media.set_conversation_id(5);
        db.insertSync(media);
        // the picture where the download stored it
        File stored = new File(AvatarCustomizers.getService(RuntimeEnvironment.getApplication())
                .buildSafeName(media.get_media_url(), time, media.get_status()));
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent().putExtra("IMAGE_NAME_URL", media.get_media_url())
                .putExtra("URL_STATUS", media.get_status()).putExtra("CONTACT_TOPIC", FRIEND)
                .putExtra("DOWNLOADED_TIME", time).putExtra("CONVERSATION_ID", 5);
        DisplayDownloadedImageActivity viewer = Robolectric.buildActivity(DisplayDownloadedImageActivity.class, intent).setup().get();
        Host.idleUntil(() -> {
            ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
            return pager.getAdapter() != null && pager.getChildCount() > 0
                    && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
        });
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        Bitmap shown = ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(24, shown.getWidth());
    }
}
