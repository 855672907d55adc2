package com.welvatix.qugo.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.camerautils.TakePhotoActivity;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.imageview.DisplayDownloadedImageActivity;
import com.welvatix.qugo.messaging.MessagingService;
import com.welvatix.qugo.video.VideoEnCodeEditorActivity;
import com.welvatix.qugo.video.VideoViewerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.ApiServer;
import unnamed.AvatarCustomizers;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Attachments on the conversation screen, between the user and Bob, the other phone, over the
 * broker: the user's go through the media API to Bob; Bob's are downloaded when tapped and shown.
 * (One test a class sends images: the app's image loaders keep the first user's name and
 * credentials for the process, as one phone has one user.)
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationAttachmentsJobTest {

    private QugoApplication app;
    private User me;
    private User bob;
    private Broker broker;
    private Broker.Peer bobsPhone;
    private MessagingService service;
    private ConversationActivity conversation;

    @Before
    public void conversationWithBob() throws Exception {
        me = Host.signUp(RegistrationState.READY_TO_USE);
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        ApiServer api = ApiServer.start();
        bob = Host.contact("+12025550199", "Bob");
        broker = Broker.start(api.brokerPort(), me, bob);
        bobsPhone = broker.peer(bob);
        service = Host.startMessagingService();
        // as a contact's "start chat" opens it
        conversation = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", bob.getSubTopic())).setup().get();
        Host.idleUntil(() -> conversation.getQugoUser() != null && conversation.getContact() != null);
    }

    @After
    public void stopAll() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        bobsPhone.close();
        broker.stop();
    }

    /** A photo from the camera reaches Bob; Bob's photo, tapped, is downloaded and opens in the viewer. */
    @Test
    public void imageFromTheCamera() throws Exception {
        Intent takePhoto = attach(R.id.conversation_pick_camera);
        TakePhotoActivity photoScreen = Robolectric.buildActivity(TakePhotoActivity.class, new Intent(takePhoto)).setup().get();
        Intent camera = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        File photo;
        try (Cursor c = photoScreen.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(64, 48));
        }
        shadowOf(photoScreen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(conversation).receiveResult(takePhoto, shadowOf(photoScreen).getResultCode(), shadowOf(photoScreen).getResultIntent());

        Blob sent = bobsPhone.next().getBlob();
        assertEquals("Image Attachment", sent.getMimeType());
        assertEquals((byte) 0xD8, bobsPhone.download("image", sent.getUrl())[1]);

        bobsPhone.upload("", "bob-photo-1", jpeg(80, 60));
        Segment photoOfBob = new Segment();
        photoOfBob.setBlob(new Blob("Image Attachment", jpeg(8, 6), "bob-photo-1", 80, 60));
        bobsPhone.send(me, "m-3", photoOfBob);
        Intent view = downloadAndOpen("bob-photo-1");
        DisplayDownloadedImageActivity viewer = Robolectric.buildActivity(DisplayDownloadedImageActivity.class, view).setup().get();
        ImageView[] shown = new ImageView[1];
        Host.idleUntil(() -> {
            ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
            return pager.getChildCount() > 0 && (shown[0] = (ImageView) pager.getChildAt(0).findViewById(R.id.image))
                    .getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(80, ((BitmapDrawable) shown[0].getDrawable()).getBitmap().getWidth());
    }

    /**
     * A video picked in the gallery and trimmed in the editor is compressed and reaches Bob; Bob's
     * video, tapped, is downloaded and plays.
     */
    @Test
    public void videoFromTheGallery() throws Exception {
        Intent gallery = attach(R.id.conversation_pick_gallery);
        File video = new File(app.getCacheDir(), "tenkeys.mp4");
        try (InputStream in = getClass().getResourceAsStream("/video/tenkeys.mp4")) {
            Files.copy(in, video.toPath());
        }
        // what the phone's media framework reads of it: 16x16, ten seconds, a frame a second
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        for (long second = 0; second < 10; second++) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), second * 1000000, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }
        // what the gallery's video screen hands back for a tapped video
        shadowOf(conversation).receiveResult(gallery, Activity.RESULT_OK, new Intent(Intent.ACTION_SEND)
                .setType("video/").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)));
        Intent edit = shadowOf(conversation).getNextStartedActivityForResult().intent;
        VideoEnCodeEditorActivity editor = Robolectric.buildActivity(VideoEnCodeEditorActivity.class, new Intent(edit)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.video_editing_done);
        shadowOf(conversation).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Blob sent = bobsPhone.next().getBlob();
        assertEquals("Video", sent.getMimeType());
        assertTrue(bobsPhone.download("video", sent.getUrl()).length > 0);

        bobsPhone.upload("video", "bob-video-1", Files.readAllBytes(video.toPath()));
        Blob clip = new Blob("Video", jpeg(8, 6), "bob-video-1", 16, 16);
        clip.setDuration("10000");
        clip.setLength(String.valueOf(video.length()));
        Segment videoOfBob = new Segment();
        videoOfBob.setBlob(clip);
        bobsPhone.send(me, "m-4", videoOfBob);
        VideoViewerActivity player = Robolectric.buildActivity(VideoViewerActivity.class, downloadAndOpen("bob-video-1")).setup().get();
        String played = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
        assertEquals(video.length(), new File(Uri.parse(played).getPath()).length());
    }

    /**
     * Two animations picked from the sticker panel in turn reach Bob: the first with a text, the
     * second with a voice recorded for it, which is uploaded to the media API. Bob's voice message,
     * tapped, is downloaded, saved as his recording and played by the avatar.
     */
    @Test
    public void voiceRecordedForAnAnimation() throws Exception {
        EditText text = (EditText) conversation.findViewById(R.id.conversation_content_edit_text);
        pickAnimation(conversation);
        text.setText("Look");
        conversation.findViewById(R.id.conversation_send_image_button).performClick();
        Segment first = bobsPhone.next();
        assertEquals("Look", EncryptionUtils.decrypt(first.getText()));
        assertNotNull(first.getAnimationID());
        pickAnimation(conversation);
        text.setText("Listen");
        View record = conversation.findViewById(R.id.conversation_voice_recorder);
        record.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        conversation.findViewById(R.id.conversation_send_image_button).performClick();

        Segment sent = bobsPhone.next();
        assertEquals("Voice", sent.getBlob().getMimeType());
        assertEquals("Listen", EncryptionUtils.decrypt(sent.getText()));
        byte[] voice = bobsPhone.download("voice", sent.getBlob().getUrl());
        assertTrue(voice.length > 0);

        bobsPhone.upload("voice", "bobvoice1", voice);
        Segment voiceOfBob = Broker.text("Hear me");
        voiceOfBob.setAnimationID(sent.getAnimationID());
        voiceOfBob.setBlob(new Blob("Voice", null, "bobvoice1", 0, 0));
        bobsPhone.send(me, "m-6", voiceOfBob);
        ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
        // tapped (again while the list reloads) until the avatar plays it: the voice is downloaded first
        Host.idleUntil(() -> {
            View newest = list.getChildAt(list.getChildCount() - 1);
            if (newest == null || !"Hear me".equals(String.valueOf(((TextView) newest.findViewById(R.id.conversation_msg_text_view)).getText()))) {
                return false;
            }
            if (shownView(newest, R.id.conversation_player_surface_view) != null) {
                return true;
            }
            if (shownView(newest, R.id.conversation_animation_busy_spinner) == null) {
                newest.findViewById(R.id.conversation_avatar_sticker).performClick();
            }
            return false;
        });
        // stopped (long-pressed, again while a reload plays it again), the row rests: the voice was
        // saved, so it offers no retry
        Host.idleUntil(() -> {
            View newest = list.getChildAt(list.getChildCount() - 1);
            if (shownView(newest, R.id.conversation_avatar_sticker) != null) {
                return true;
            }
            newest.findViewById(R.id.conversation_avatar_sticker).performLongClick();
            return false;
        });
        assertNull(shownView(list.getChildAt(list.getChildCount() - 1), R.id.conversation_animation_retry_cover));
        assertArrayEquals(voice, Files.readAllBytes(new File(AvatarCustomizers.getService(app).getFilePathFor(app, "bobvoice1")).toPath()));
    }

    /** With the keyboard up, the anime button opens the sticker panel and a second tap closes it. */
    @Test
    public void secondTapOnTheAnimeButtonClosesThePanel() throws Exception {
        View text = conversation.findViewById(R.id.conversation_content_edit_text);
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View anime = conversation.findViewById(R.id.conversation_anime_Image_Button_parent);
        anime.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        anime.performClick();
        assertFalse(panel.isShowing());
    }

    /** Opens the sticker panel of the edit area and picks its first animation; returns once the edit area holds it. */
    public static void pickAnimation(ConversationActivity conversation) throws Exception {
        conversation.findViewById(R.id.conversation_anime_Image_Button_parent).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        GridView[] animations = new GridView[1];
        Host.idleUntil(() -> (animations[0] = animations(panel.getWindow().getDecorView())) != null);
        animations[0].performItemClick(null, 0, 0);
        Host.idleUntil(() -> shownView(conversation.findViewById(R.id.conversation_anime_Image_Button_parent),
                R.id.conversation_anime_Image_Button_Remove) != null);
    }

    /** The panel's grid that lists animations. */
    private static GridView animations(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null && ((GridView) view).getAdapter().getCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = animations(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the action bar's attachment button and the dialog's entry; returns the screen it starts. */
    private Intent attach(int entry) {
        conversation.getActionBar().getCustomView().findViewById(R.id.conversation_attachment_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AttachmentDialogFragment) conversation.getFragmentManager().findFragmentByTag("attachment")).getView()
                .findViewById(entry).performClick();
        return shadowOf(conversation).getNextStartedActivityForResult().intent;
    }

    /**
     * Taps the download mark of the received attachment; once the file is downloaded and stored,
     * taps the attachment and returns the screen it starts.
     */
    private Intent downloadAndOpen(String url) throws Exception {
        ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
        View[] download = new View[1];
        Host.idleUntil(() -> (download[0] = shownView(list, R.id.conversation_download_imgView)) != null);
        download[0].performClick();
        QugoDownloadedMedia media = new QugoDownloadedMedia();
        media.set_media_url(url);
        Host.idleUntil(() -> app.getDbHelper().getDBManager().querySync(media, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_URL)
                .getDaoList().size() == 1);
        // tapped until it opens: the row knows the stored file once the list has reloaded
        shadowOf(conversation).clearNextStartedActivities();
        Intent[] opened = new Intent[1];
        Host.idleUntil(() -> {
            View newest = list.getChildAt(list.getChildCount() - 1);
            View attachment = shownView(newest, R.id.conversation_attached_image_view);
            if (attachment != null && shownView(newest, R.id.conversation_busy_spinner) == null) {
                attachment.performClick();
            }
            return (opened[0] = shadowOf(conversation).getNextStartedActivity()) != null;
        });
        return opened[0];
    }

    /** The first shown view with the id inside the view. */
    private static View shownView(View view, int id) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
