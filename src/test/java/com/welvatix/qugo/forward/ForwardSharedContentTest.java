/*
 * Signs up a user with Bob as a contact, starts the API server, starts a broker on the port the
 * server reports with a peer for Bob, and starts the messaging service. Each share intent goes
 * through shareWithBob. That helper launches ForwardActivity with the intent, picks Bob's topic
 * and returns the intent ForwardActivity starts. The test then builds ConversationActivity from
 * that intent and reads what Bob's peer receives over the broker. stopAll destroys the service
 * before it closes the peer and stops the broker.
 */
package com.welvatix.qugo.forward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.messaging.MessagingService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import unnamed.EncryptionUtils;
import unnamed.RegistrationState;

/** Shared from another app: the chosen contact's conversation opens with the share, which reaches the contact. */
@RunWith(RobolectricTestRunner.class)
public class ForwardSharedContentTest {

    private QugoApplication app;
    private User bob;
    private Broker broker;
    private Broker.Peer bobsPhone;
    private MessagingService service;

    @Before
    public void userWithContactOverTheBroker() throws Exception {
        User me = Host.signUp(RegistrationState.READY_TO_USE);
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        ApiServer api = ApiServer.start();
        bob = Host.contact("+12025550199", "Bob");
        broker = Broker.start(api.brokerPort(), me, bob);
        bobsPhone = broker.peer(bob);
        service = Host.startMessagingService();
    }

    /**
     * The service goes down while the broker is still running. It is null-checked because setup
     * can fail before the service starts.
     */
    @After
    public void stopAll() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        bobsPhone.close();
        broker.stop();
    }

    /** A text, then a picture (its upload and the message naming it). */
    @Test
    public void sharedTextAndImageReachTheChosenContact() throws Exception {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        Intent open = shareWithBob(text);
        // The conversation intent names Bob's sub topic as the conversation and carries the
        // original share under EXTRA_INTENT. After the activity is built, the next message on
        // Bob's peer holds the shared text.
        assertEquals(bob.getSubTopic(), open.getStringExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC"));
        Intent carried = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", carried.getStringExtra(Intent.EXTRA_TEXT));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        // The text reaches Bob's peer encrypted; decrypting it gives back the shared string.
        assertEquals("hello", EncryptionUtils.decrypt(bobsPhone.next().getText()));
        assertEquals(bob.getSubTopic(), conversation.getContact().getContact_pub_topic());

        // A real 40×30 JPEG is written to the external cache dir, so the upload has a file to
        // read.
        File picture = new File(app.getExternalCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri stream = Uri.fromFile(picture);
        // as the platform hands it on: the stream is also the intent's clip
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, stream);
        image.setClipData(ClipData.newRawUri(null, stream));
        conversation = Robolectric.buildActivity(ConversationActivity.class, shareWithBob(image)).setup().get();
        // A picture travels as a blob whose message names the type and the upload URL. Downloading
        // from that URL must return the uploaded file, checked here by its leading byte.
        Blob sent = bobsPhone.next().getBlob();
        assertEquals("Image Attachment", sent.getMimeType());
        assertEquals((byte) 0xFF, bobsPhone.download("image", sent.getUrl())[0]);
        assertEquals(bob.getSubTopic(), conversation.getContact().getContact_pub_topic());
    }

    /** The share goes to ForwardActivity, the user picks Bob; returns the conversation screen it opens. */
    private Intent shareWithBob(Intent share) throws Exception {
        // Makes the share an explicit intent, so Robolectric builds ForwardActivity with it.
        share.setClassName(app, ForwardActivity.class.getName());
        final ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, share).setup().get();
        // ForwardActivity loads the user asynchronously, so the topic is selected only after
        // getQugoUser is set.
        Host.idleUntil(() -> forward.getQugoUser() != null);
        forward.selectTopic(bob.getSubTopic());
        // peek waits without consuming the intent, so the following getNextStartedActivity still
        // returns it.
        Host.idleUntil(() -> shadowOf(forward).peekNextStartedActivity() != null);
        Intent open = shadowOf(forward).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }
}
