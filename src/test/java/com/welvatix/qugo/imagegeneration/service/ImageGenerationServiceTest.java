package com.welvatix.qugo.imagegeneration.service;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ImageGenerationCallback2;
import unnamed.ImageGenerationFailureReason;
import unnamed.ImageGenerationServiceConnectionHelper;

/** The image generation service, bound as the app binds it (ImageGenerationServiceConnectionHelper). */
@RunWith(RobolectricTestRunner.class)
public class ImageGenerationServiceTest {

    private final List<Message> replies = new ArrayList<Message>();
    private final ImageGenerationCallback2 callback = new ImageGenerationCallback2() {
        @Override
        public void onGenerationCompleted(Message msg) {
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
        helper.doBind(new ImageGenerationServiceRegistration(40, 48), callback);
        ImageGenerationServiceTask task = new ImageGenerationServiceTask("7", 0, "bm8gYXZhdGFy");
        task.addNewAnimation("a8010000", 0.5f, false);
        helper.submitTask(task);

        Host.idleUntil(() -> !replies.isEmpty());
        assertEquals(7, replies.get(0).what);
        assertEquals("7", replies.get(0).getData().getString("TaskID"));
        assertEquals(ImageGenerationFailureReason.UNABLE_TO_CUSTOMIZE.ordinal(), replies.get(0).getData().getInt("FailureReason"));
    }
}
