package com.welvatix.qugo.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.camerautils.TakePhotoActivity;
import com.welvatix.qugo.conversation.AttachmentDialogFragment;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.gallery.FakeMediaStore;
import com.welvatix.qugo.imageview.DisplayDownloadedImageActivity;
import com.welvatix.qugo.video.VideoEnCodeEditorActivity;
import com.welvatix.qugo.video.VideoViewerActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.ApiServer;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/**
 * Messaging between two registered users over a real broker (mosquitto with TLS from the app's CA):
 * the app's user, with MessagingService started as the app starts it, and Bob, the other phone, a
 * peer speaking the app's protocol. Bob is a contact as contact sync stores him.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingBrokerJobTest {

    private static final String TOPIC_EXTRA = "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC";

    private QugoApplication app;
    private QugoDbManager db;
    private User me;
    private User bob;
    private Broker broker;
    private Broker.Peer peer;
    private MessagingService service;

    @Before
    public void twoRegisteredUsersAndBroker() throws Exception {
        me = Host.signUp(RegistrationState.READY_TO_USE);
        app = (QugoApplication) org.robolectric.RuntimeEnvironment.getApplication();
        db = app.getDbHelper().getDBManager();
        ApiServer api = ApiServer.start();
        bob = api.signUp(EncryptionUtils.encrypt("+12025550199"), EncryptionUtils.encrypt("Bob"));
        broker = Broker.start(api.brokerPort(), me, bob);
        peer = broker.peer(bob);
        Host.addContact("Bob", bob.getSubTopic());
    }

    @After
    public void stopAll() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        if (peer != null) {
            peer.close();
        }
        broker.stop();
    }

    /**
     * Bob writes while the user is away: the inbox shows one unread message; its row opens the
     * conversation screen, which shows it; the user answers from there and Bob receives the answer;
     * leaving the screen clears the unread count.
     */
    @Test
    public void textThroughTheConversationScreen() throws Exception {
        startService();
        peer.send(me.getSubTopic(), fromBob("m-1", textMessage("Hi from Bob")));
        Host.idleUntil(() -> conversations(QugoConversationContract.RECIEVED).size() == 1);

        Activity main = Host.launch();
        View[] row = new View[1];
        Host.idleUntil(() -> (row[0] = inboxRow(main.getWindow().getDecorView(), "Bob")) != null
                && "1".equals(((TextView) row[0].findViewById(R.id.inbox_msgcount)).getText().toString()));
        ListView inbox = (ListView) row[0].getParent();
        inbox.performItemClick(row[0], inbox.getPositionForView(row[0]), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        ConversationActivity conversation = screen.get();
        Host.idleUntil(() -> shown(conversation.getWindow().getDecorView(), "Hi from Bob"));

        EditText edit = (EditText) conversation.findViewById(R.id.conversation_content_edit_text);
        edit.setText("Hello Bob");
        conversation.findViewById(R.id.conversation_send_image_button).performClick();
        NormalMessage[] delivered = new NormalMessage[1];
        Host.idleUntil(() -> (delivered[0] = peer.poll()) != null);
        Message body = ConvertorUtils.decodeMessage(delivered[0].getMessages().get(0).getBytes(StandardCharsets.UTF_8));
        assertEquals("Hello Bob", EncryptionUtils.decrypt(body.getContent().getSegments().get(0).getText()));
        assertEquals(me.getSubTopic(), delivered[0].getHeader().getConversation_topic());
        Host.idleUntil(() -> shown(conversation.getWindow().getDecorView(), "Hello Bob"));

        screen.pause().stop();
        Host.idleUntil(() -> {
            try (Cursor bobRow = Host.contact(bob.getSubTopic())) {
                return bobRow.moveToFirst() && bobRow.getInt(bobRow.getColumnIndexOrThrow("contact_unread_count")) == 0;
            }
        });
    }

    /**
     * A photo from the camera, through the screen's attachment button: uploaded to the media API and
     * sent to Bob, who downloads it.
     */
    @Test
    public void imageFromTheCamera() throws Exception {
        startService();
        FakeMediaStore.install();
        ConversationActivity conversation = openConversation();

        Intent takePhoto = attach(conversation, R.id.conversation_pick_camera);
        TakePhotoActivity photoScreen = Robolectric.buildActivity(TakePhotoActivity.class, new Intent(takePhoto)).setup().get();
        Intent camera = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo;
        try (Cursor c = photoScreen.getContentResolver().query(output, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photoScreen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(conversation).receiveResult(takePhoto, shadowOf(photoScreen).getResultCode(), shadowOf(photoScreen).getResultIntent());

        NormalMessage[] delivered = new NormalMessage[1];
        Host.idleUntil(() -> (delivered[0] = peer.poll()) != null);
        Blob sent = ConvertorUtils.decodeMessage(delivered[0].getMessages().get(0).getBytes(StandardCharsets.UTF_8))
                .getContent().getSegments().get(0).getBlob();
        assertEquals("Image Attachment", sent.getMimeType());
        byte[] downloaded = peer.download("image", sent.getUrl());
        assertEquals((byte) 0xFF, downloaded[0]);
        assertEquals((byte) 0xD8, downloaded[1]);

        // Bob answers with a photo of his: uploaded, then sent; the user opens it
        byte[] photoOfBob = jpeg(80, 60);
        peer.upload("", "bob-photo-1", photoOfBob);
        Segment segment = new Segment();
        segment.setBlob(new Blob("Image Attachment", jpeg(8, 6), "bob-photo-1", 80, 60));
        peer.send(me.getSubTopic(), fromBob("m-3", body(segment)));
        Host.idleUntil(() -> conversations(QugoConversationContract.RECIEVED).size() == 1);
        View[] download = new View[1];
        Host.idleUntil(() -> (download[0] = shownView(conversation.findViewById(R.id.ego_conversation_list),
                R.id.conversation_download_imgView)) != null);
        download[0].performClick();
        // downloaded and stored; tapped again, the image opens in the viewer
        Host.idleUntil(() -> downloaded("bob-photo-1"));
        Intent view = tapLastAttachment(conversation);
        DisplayDownloadedImageActivity viewer = Robolectric.buildActivity(DisplayDownloadedImageActivity.class, view).setup().get();
        Host.idleUntil(() -> {
            ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
            return pager.getAdapter() != null && pager.getChildCount() > 0
                    && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
        });
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewPager) viewer.findViewById(R.id.pager)).getChildAt(0)
                .findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
    }

    /**
     * A video picked in the gallery and trimmed in the editor: compressed, uploaded to the media API
     * and sent to Bob, who downloads it; Bob's video is downloaded when tapped and plays.
     */
    @Test
    public void videoFromTheGallery() throws Exception {
        startService();
        ConversationActivity conversation = openConversation();
        Intent gallery = attach(conversation, R.id.conversation_pick_gallery);
        File video = new File(app.getCacheDir(), "tenkeys.mp4");
        try (java.io.InputStream in = getClass().getResourceAsStream("/part2/tenkeys.mp4")) {
            java.nio.file.Files.copy(in, video.toPath());
        }
        // what the phone's media framework reads of it: ten seconds, a frame a second
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        for (long second = 0; second < 10; second++) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), second * 1000000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
        // what the gallery's video screen hands back for a tapped video
        shadowOf(conversation).receiveResult(gallery, Activity.RESULT_OK, new Intent(Intent.ACTION_SEND)
                .setType("video/").putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + video.getPath())));
        Intent edit = shadowOf(conversation).getNextStartedActivityForResult().intent;
        VideoEnCodeEditorActivity editor = Robolectric.buildActivity(VideoEnCodeEditorActivity.class, new Intent(edit)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.video_editing_done);
        shadowOf(conversation).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        NormalMessage[] delivered = new NormalMessage[1];
        Host.idleUntil(() -> (delivered[0] = peer.poll()) != null);
        Blob sent = ConvertorUtils.decodeMessage(delivered[0].getMessages().get(0).getBytes(StandardCharsets.UTF_8))
                .getContent().getSegments().get(0).getBlob();
        assertEquals("Video", sent.getMimeType());
        assertTrue(peer.download("video", sent.getUrl()).length > 0);

        // Bob's video: uploaded, then sent; tapped, it is downloaded, tapped again it plays
        peer.upload("video", "bob-video-1", java.nio.file.Files.readAllBytes(video.toPath()));
        Blob clip = new Blob("Video", jpeg(8, 6), "bob-video-1", 16, 16);
        clip.setDuration("10000");
        clip.setLength(String.valueOf(video.length()));
        Segment segment = new Segment();
        segment.setBlob(clip);
        peer.send(me.getSubTopic(), fromBob("m-4", body(segment)));
        View[] download = new View[1];
        Host.idleUntil(() -> (download[0] = shownView(conversation.findViewById(R.id.ego_conversation_list),
                R.id.conversation_download_imgView)) != null);
        download[0].performClick();
        Host.idleUntil(() -> downloaded("bob-video-1"));
        Intent play = tapLastAttachment(conversation);
        VideoViewerActivity player = Robolectric.buildActivity(VideoViewerActivity.class, play).setup().get();
        String played = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
        assertTrue(played, new File(Uri.parse(played).getPath()).length() == video.length());
    }

    /** Whether a media file with this url was downloaded and stored. */
    private boolean downloaded(String url) throws Exception {
        QugoDownloadedMedia media = new QugoDownloadedMedia();
        media.set_media_url(url);
        return rows(media, QugoDownloadedMediaContract.QUERY_TYPES.MEDIA_URL).size() == 1;
    }

    /** Taps the attachment of the newest row (once the list shows it again) and returns the screen it starts. */
    private static Intent tapLastAttachment(ConversationActivity conversation) throws Exception {
        shadowOf(conversation).clearNextStartedActivities();
        View[] last = new View[1];
        Host.idleUntil(() -> {
            ListView list = (ListView) conversation.findViewById(R.id.ego_conversation_list);
            View row = list.getChildAt(list.getChildCount() - 1);
            return (last[0] = shownView(row, R.id.conversation_attached_image_view)) != null
                    && shownView(row, R.id.conversation_busy_spinner) == null;
        });
        last[0].performClick();
        return shadowOf(conversation).getNextStartedActivity();
    }

    /** Clicks the action bar's attachment button and the dialog's entry; returns the screen it starts. */
    private static Intent attach(ConversationActivity conversation, int entry) {
        conversation.getActionBar().getCustomView().findViewById(R.id.conversation_attachment_parent).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AttachmentDialogFragment dialog = (AttachmentDialogFragment) conversation.getFragmentManager().findFragmentByTag("attachment");
        dialog.getView().findViewById(entry).performClick();
        return shadowOf(conversation).getNextStartedActivityForResult().intent;
    }

    /** The first shown view with the id inside the view. */
    private static View shownView(View view, int id) {
        if (!view.isShown()) {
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
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The conversation screen with Bob as a contact's "start chat" opens it. */
    private ConversationActivity openConversation() throws Exception {
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra(TOPIC_EXTRA, bob.getSubTopic())).setup().get();
        Host.idleUntil(() -> conversation.getQugoUser() != null && conversation.getContact() != null);
        return conversation;
    }

    /** The inbox row (its view in the list) that names the contact. */
    private static View inboxRow(View view, String name) {
        if (view.getId() == R.id.inbox_name && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inboxRow(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown view of the screen has the text. */
    private static boolean shown(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The broker drops the connection (it restarts): MobiNetworkStateMachine reconnects on its own
     * (MOSQ_ERR_CONN_LOST posts RECONNECT_TO_BROKER) and the user's topic delivers again.
     */
    @Test
    public void reconnectsAfterTheBrokerDropsTheConnection() throws Exception {
        startService();
        peer.close();
        broker.restart();
        peer = broker.peer(bob);

        String text = textMessage("Back again");
        // the session is not clean, so the broker keeps nothing across its restart: publish until the
        // app has subscribed again
        Host.idleUntil(() -> {
            peer.send(me.getSubTopic(), fromBob("m-2", text));
            return conversations(QugoConversationContract.RECIEVED).size() > 0;
        });
        assertEquals("m-2", conversations(QugoConversationContract.RECIEVED).get(0).getConversation_Message_id());
    }

    /** Service as QugoApplication starts it; the platform's connectivity broadcast reaches the state machine. */
    private void startService() throws Exception {
        app.startMessagingService();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MessagingService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(MessagingService.class, start).create().startCommand(0, 1).get();
        // On a device the sticky broadcast reaches MobiNetworkStateMachine's receiver once it is
        // registered (Robolectric would call it inside registerReceiver, before the machine is built).
        Host.idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> "NetworkStatusChangeReceiver"
                .equals(r.broadcastReceiver.getClass().getSimpleName())));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // subscribed: the user's state moves on from ACTIVE
        Host.idleUntil(() -> {
            QugoUser subscribed = new QugoUser();
            subscribed.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());
            return rows(subscribed, QugoUserContract.QUERY_TYPES.ACTIVE).size() == 1;
        });
    }

    private List<QugoConversation> conversations(int status) throws Exception {
        QugoConversation byTopic = new QugoConversation();
        byTopic.setConversation_topic(bob.getSubTopic());
        List<QugoConversation> found = new ArrayList<QugoConversation>();
        for (QugoDAO row : rows(byTopic, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC)) {
            if (((QugoConversation) row).getConversation_status() == status) {
                found.add((QugoConversation) row);
            }
        }
        return found;
    }

    /** A direct message as Bob's app encodes it: header from his topic, one message body. */
    private NormalMessage fromBob(String id, String body) {
        Header header = new Header();
        header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
        header.setConversation_topic(bob.getSubTopic());
        header.setFromTopic(bob.getSubTopic());
        header.setMessageId(id);
        return new NormalMessage(header, null, Collections.singletonList(body));
    }

    private static String textMessage(String words) throws Exception {
        Segment segment = new Segment();
        segment.setText(EncryptionUtils.encrypt(words));
        return body(segment);
    }

    /** A message body of one segment as the app's encoder writes it. */
    private static String body(Segment segment) throws Exception {
        Content content = new Content();
        content.setSegments(Collections.singletonList(segment));
        Message body = new Message();
        body.setContent(content);
        return new String(ConvertorUtils.encodeMessage(body), StandardCharsets.UTF_8);
    }

    private List<QugoDAO> rows(QugoDAO query, com.welvatix.qugo.db.QUGO_QUERY_TYPES type) throws Exception {
        QugoQueryResult result = db.querySync(query, type);
        return result == null || result.getDaoList() == null ? Collections.<QugoDAO>emptyList() : result.getDaoList();
    }
}
