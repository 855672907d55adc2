package com.welvatix.qugo.forward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RegistrationState;

/** Text shared from another app: the chosen contact's conversation opens with the share. */
@RunWith(RobolectricTestRunner.class)
public class ForwardPart1Test {

    @Test
    public void sharedTextOpensTheChosenContactsConversation() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        Host.addContact("Bob", "topic/bob");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
                .setClassName(app, ForwardActivity.class.getName());
        final ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, share).setup().get();
        Host.idleUntil(() -> forward.getQugoUser() != null);

        forward.selectTopic("topic/bob");
        Host.idleUntil(() -> shadowOf(forward).peekNextStartedActivity() != null);
        Intent open = shadowOf(forward).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("topic/bob", open.getStringExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC"));
        Intent carried = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", carried.getStringExtra(Intent.EXTRA_TEXT));
    }
}
