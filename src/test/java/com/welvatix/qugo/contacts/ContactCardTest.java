/*
 * Follows a contact card both ways through the conversation screen. The sending test stores a
 * contact and a phone-book entry and opens the contact's conversation. It picks the entry through
 * the attachment dialog, replays the picker's answer, runs ContactAttachmentSenderActivity on the
 * request it receives and feeds its result back. It then reads the outgoing message from the
 * provider. The receiving test starts MessagingService by hand and delivers an encoded message
 * carrying a card. It then follows the card to AttachedContactDisplayActivity and checks that the
 * card lands in the phone's contacts.
 */
package com.welvatix.qugo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.welvatix.common.messages.AttachmentContactDS;
import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.messaging.MessagingService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.CodecFactory;
import unnamed.ConvertorUtils;
import unnamed.RegistrationState;

/**
 * The contact card. Sending: in a conversation the attachment's "contact" opens the phone's
 * contact picker (2001), the picked contact goes to ContactAttachmentSenderActivity ("Selected
 * Contact ID", 2002), which reads it from the phone's contacts and returns the card's JSON, and the
 * conversation sends it as a contact attachment. Receiving: a contact's message carrying a card
 * shows in the conversation; tapping it opens AttachedContactDisplayActivity, which shows it and
 * adds it to the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {

    /**
     * Extra key under which ConversationActivity reads the topic of the conversation to show.
     */
    private static final String CONV_TOPIC = "com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC";

    @Test
    public void cardPickedInAConversationIsSent() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        Host.addContact("Bob", "topic/bob");
        // The phone-book entry's id is kept to build the URI the picker answers with.
        long dan = Host.addPhoneContact("Dan", "+1 202 555 0177");
        ConversationActivity conversation = open("topic/bob");

        // Calls the attachment handler directly instead of clicking the action bar button.
        conversation.onAttachmentButtonClicked();
        // The attachment dialog is added asynchronously, so the test waits for its tag before
        // clicking the contact entry.
        Host.idleUntil(() -> conversation.getFragmentManager().findFragmentByTag("attachment") != null);
        DialogFragment attach = (DialogFragment) conversation.getFragmentManager().findFragmentByTag("attachment");
        attach.getDialog().findViewById(R.id.conversation_pick_contact).performClick();
        // The contact entry must start ACTION_PICK on the phone's contacts for a result; nothing
        // answers it under Robolectric, so the answer is replayed below.
        ShadowActivity.IntentForResult pick = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // the phone's contact picker answers with the chosen contact
        shadowOf(conversation).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, dan)));

        // Receiving the picked contact makes the conversation start the sender activity for a
        // result, with request code 2002.
        ShadowActivity.IntentForResult card = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(2002, card.requestCode);
        // The sender activity is built from exactly the intent the conversation started, so it
        // gets the picked contact as the conversation passed it.
        ContactAttachmentSenderActivity sender = Robolectric.buildActivity(ContactAttachmentSenderActivity.class, card.intent)
                .setup().get();
        // Waits until the sender has read the entry from the phone's contacts and shows its name.
        Host.idleUntil(() -> "Dan".equals(((TextView) sender.findViewById(R.id.attachment_contact_name)).getText().toString()));
        sender.findViewById(R.id.attachment_contact_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sender).getResultCode());
        // The sender's own result intent is passed back as the result of request 2002.
        shadowOf(conversation).receiveResult(card.intent, Activity.RESULT_OK, shadowOf(sender).getResultIntent());

        // the message to Bob, stored to be sent, carries the card
        Host.idleUntil(() -> sentMessage("topic/bob") != null);
        Blob blob = sentMessage("topic/bob").getContent().getSegments().get(0).getBlob();
        // The card travels as a blob: its mime type marks it, and its thumbnail bytes hold the
        // card's JSON in UTF-8.
        assertEquals("Contact Attachment", blob.getMimeType());
        AttachmentContactDS sent = ConvertorUtils.fromJson(new String(blob.getThumbnail(), StandardCharsets.UTF_8));
        assertEquals("Dan", sent.getDisplayName());
        // Only the phone numbers are compared, as the map's keys; their labels are not checked.
        assertEquals(Collections.singleton("+1 202 555 0177"), sent.getPhoneNumbers().keySet());
    }

    @Test
    public void receivedCardIsShownAndAddedToThePhone() throws Exception {
        User me = Host.signUp(RegistrationState.READY_TO_USE);
        Host.addContact("Bob", "topic/bob");
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        // startMessagingService only records a start; the service is built here from that recorded
        // intent and driven through create and one start command (flags 0, start id 1).
        app.startMessagingService();
        MessagingService service = Robolectric.buildService(MessagingService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The message is only delivered once the service has loaded the active user.
        Host.idleUntil(() -> MessagingService.getActiveUser(service) != null);
        // Bob's message with Eve's card, as the messaging client hands over what the broker delivers
        service.onMessageReceived(cardFromBob("Eve", "+44 20 7946 0001"), me.getSubTopic(), 7);

        ConversationActivity conversation = open("topic/bob");
        // The card row appears only after the received message is stored and the conversation's
        // list shows it.
        Host.idleUntil(() -> card(conversation) != null);
        card(conversation).performClick();
        // Tapping the card starts the display activity without a result; the display activity is
        // then built from that intent.
        Intent shown = shadowOf(conversation).getNextStartedActivity();
        AttachedContactDisplayActivity display = Robolectric.buildActivity(AttachedContactDisplayActivity.class, shown)
                .setup().get();
        Host.idleUntil(() -> "Eve".equals(((TextView) display.findViewById(R.id.attachment_contact_name)).getText().toString()));
        // The card carries one phone number, which gives one child row in the phone list.
        assertEquals(1, ((android.view.ViewGroup) display.findViewById(R.id.attachment_contact_phone)).getChildCount());

        display.findViewById(R.id.attachment_contact_add).performClick();
        // Adding finishes the display activity, so finishing is the signal that the insert is
        // done.
        Host.idleUntil(display::isFinishing);
        assertEquals(display.getString(R.string.attachment_contact_added), ShadowToast.getTextOfLatestToast());
        // Looks the number up in the phone contacts' phone data and expects the card's name on it.
        Cursor added = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.Data.DISPLAY_NAME}, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[] {"+44 20 7946 0001"}, null);
        assertTrue(added.moveToFirst());
        assertEquals("Eve", added.getString(0));
        added.close();
    }

    /** The conversation as the contacts tab opens it, once it loaded its contact. */
    private static ConversationActivity open(String topic) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class).putExtra(CONV_TOPIC, topic);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        // Returns only once the conversation has loaded its contact, which the later clicks and
        // checks need.
        Host.idleUntil(() -> conversation.getContact() != null);
        return conversation;
    }

    /** The card shown in the conversation's list. */
    private static View card(ConversationActivity conversation) {
        View card = conversation.getWindow().getDecorView().findViewById(R.id.conversation_attached_contact_parent);
        // Null unless the card view exists and is shown, so a wait on it also covers the list
        // drawing it.
        return card != null && card.isShown() ? card : null;
    }

    /** The body of the message stored for the topic, or null. */
    private static Message sentMessage(String topic) {
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.welvatix.qugo/conversation"), new String[] {"conversation_message"},
                "conversation_topic = ?", new String[] {topic}, null);
        // Only the first stored row for the topic is decoded; the result is null while no row is
        // stored.
        Message body = row.moveToFirst() ? ConvertorUtils.decodeMessage(row.getBlob(0)) : null;
        row.close();
        return body;
    }

    /** A message with a card as Bob's app sends it: one segment whose blob holds the card's JSON. */
    private static String cardFromBob(String name, String number) {
        AttachmentContactDS card = new AttachmentContactDS();
        card.setDisplayName(name);
        HashMap<String, String> phones = new HashMap<String, String>();
        phones.put(number, "Mobile");
        card.setPhoneNumbers(phones);
        Blob blob = new Blob();
        blob.setMimeType("Contact Attachment");
        // The card's JSON goes into the thumbnail bytes, the same place the sending test reads it
        // from in the outgoing message.
        blob.setThumbnail(ConvertorUtils.toJson(card).getBytes(StandardCharsets.UTF_8));
        Segment segment = new Segment();
        segment.setBlob(blob);
        Content content = new Content();
        content.setSegments(Collections.singletonList(segment));
        Message body = new Message();
        body.setContent(content);
        Header header = new Header();
        // The header stores the ordinal of NORMAL as the message type.
        header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
        header.setConversation_topic("topic/bob");
        // The conversation topic and the sender topic both name the stored contact's topic, the
        // conversation the test later opens.
        header.setFromTopic("topic/bob");
        header.setMessageId("m-card");
        // The body is encoded to bytes and turned into a UTF-8 string, which becomes the single
        // part of a NormalMessage; the codec from CodecFactory.create(1) then encodes that into
        // the string the service receives.
        return CodecFactory.create(1).encode(new NormalMessage(header, null,
                Collections.singletonList(new String(ConvertorUtils.encodeMessage(body), StandardCharsets.UTF_8))), NormalMessage.class);
    }
}
