/*
 * Binds the image generation service the way the app does, with a registration of 40 by 48 pixels,
 * then submits one task and waits for the first reply. Both listener methods copy the incoming
 * Message into the shared replies list, and each test polls until that list is non-empty. A task
 * whose avatar code is not the saved avatar comes back with what 7 and a failure reason. A task
 * for the signed-up user's avatar comes back with what 6 and one PNG per animation, keyed by
 * animation id.
 */
package com.welvatix.qugo.imagegeneration.service;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.os.Message;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ImageGenerationResultListener;
import unnamed.ImageGenerationFailureReason;
import unnamed.ImageGenerationServiceConnectionHelper;
import unnamed.RegistrationState;

/** The image generation service, bound as the app binds it (ImageGenerationServiceConnectionHelper). */
@RunWith(RobolectricTestRunner.class)
public class ImageGenerationServiceTest {

    private final List<Message> replies = new ArrayList<Message>();
    private final ImageGenerationResultListener callback = new ImageGenerationResultListener() {
        @Override
        public void onGenerationCompleted(Message msg) {
            // A copy is kept because a Message handed to a handler belongs to the messaging system
            // and may be recycled once handling returns.
            replies.add(Message.obtain(msg));
        }

        @Override
        public void onGenerationFailed(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    /** A task whose avatar code is no avatar comes back failed, with its id and the reason. */
    @Test
    public void taskForNoAvatarComesBackFailed() throws Exception {
        QugoApplication app = Host.setUp();
        ImageGenerationServiceConnectionHelper helper = new ImageGenerationServiceConnectionHelper(app);
        // The registration fixes the size of every generated image; the second test checks 40 wide
        // and 48 high.
        helper.doBind(new ImageGenerationServiceRegistration(40, 48), callback);
        // The task id travels back as a string under TaskID. The reply's what is 7 on failure and
        // 6 on success, whatever the id, as the second test's id 8 shows.
        ImageGenerationServiceTask task = new ImageGenerationServiceTask("7", 0, "bm8gYXZhdGFy");
        task.addNewAnimation("a8010000", 0.5f, false);
        helper.submitTask(task);

        // The reply arrives asynchronously from the bound service, so the test waits until the
        // listener has recorded one.
        Host.idleUntil(() -> !replies.isEmpty());
        assertEquals(7, replies.get(0).what);
        assertEquals("7", replies.get(0).getData().getString("TaskID"));
        // The reason is carried as the enum's ordinal, so reordering ImageGenerationFailureReason
        // changes the expected value.
        assertEquals(ImageGenerationFailureReason.UNABLE_TO_CUSTOMIZE.ordinal(), replies.get(0).getData().getInt("FailureReason"));
    }

    /** A task for the saved avatar comes back done: one PNG of the registered size per animation. */
    @Test
    public void taskForTheSavedAvatarComesBackWithAPngPerAnimation() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoApplication app = (QugoApplication) org.robolectric.RuntimeEnvironment.getApplication();
        ImageGenerationServiceConnectionHelper helper = new ImageGenerationServiceConnectionHelper(app);
        helper.doBind(new ImageGenerationServiceRegistration(40, 48), callback);
        ImageGenerationServiceTask task = new ImageGenerationServiceTask("8", 0, Host.avatar);
        task.addNewAnimation("a8010000", 0.5f, false);
        // Two animations are submitted, so NumberOfImages must be 2 and each id must have its own
        // entry.
        task.addNewAnimation("a8010001", 0.5f, true);
        helper.submitTask(task);

        Host.idleUntil(() -> !replies.isEmpty());
        assertEquals(6, replies.get(0).what);
        assertEquals("8", replies.get(0).getData().getString("TaskID"));
        assertEquals(2, replies.get(0).getData().getInt("NumberOfImages"));
        for (String id : new String[] {"a8010000", "a8010001"}) {
            byte[] png = replies.get(0).getData().getByteArray(id);
            // decodeByteArray returns null for bytes that are not an image, which would fail the
            // test at getWidth.
            Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(40, image.getWidth());
            assertEquals(48, image.getHeight());
        }
    }
}
