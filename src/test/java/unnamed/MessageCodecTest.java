/*
 * Checks the JSON codec returned by CodecFactory on the three kinds of object the app encodes: a
 * group event built by ConvertorUtils and passed through UTF-8 bytes, a registration request, and
 * a Message built from the pool. It also fixes how decoding treats unknown fields, non-JSON input
 * and an empty object. The group test goes one level further: it decodes the inner message string
 * and decrypts its segment text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.RegistrationRequest;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.TokenInfo;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JSON codec as the MQTT path, the registration call and the message pool use it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own codec.
     */
    private final MessageCodec codec = CodecFactory.create(1);

    /** A group event is built, published and received the way MqttMessagingClient and MessagingService do it. */
    @Test
    public void mqttMessageRoundTrips() {
        Context context = RuntimeEnvironment.getApplication();
        QugoUser user = new QugoUser();
        user.setUser_clientid("client-1");
        user.setUser_name("Ann");
        user.setUser_sub_topic("ann-topic");
        // The cast follows from the test's expectation that buildGroupImageMessage returns a
        // NormalMessage, which the decode side below requires.
        NormalMessage sent = (NormalMessage) ConvertorUtils.buildGroupImageMessage(context, "group-topic", user);

        // MqttMessagingClient.sendMessage: encode(modelObj, modelObj.getClass()) as UTF-8 bytes
        byte[] payload = codec.encode(sent, sent.getClass()).getBytes(StandardCharsets.UTF_8);
        // MessagingService.onMessageReceived: decode(payload, NormalMessage.class)
        NormalMessage received = codec.decode(payload, NormalMessage.class);

        // The group topic and the user's sub topic come back as the conversation topic and sender
        // topic of the header.
        assertEquals("group-topic", received.getHeader().getConversation_topic());
        assertEquals("ann-topic", received.getHeader().getFromTopic());
        assertEquals(MESSAGE_TYPE.GROUP_STATUS_IMAGE.ordinal(), received.getHeader().getMessageType());
        assertEquals(sent.getHeader().getMessageId(), received.getHeader().getMessageId());
        // Each entry of getMessages is itself an encoded Message, carried as a string, so it is
        // turned back into bytes and decoded a second time.
        Message body = ConvertorUtils.decodeMessage(received.getMessages().get(0).getBytes(StandardCharsets.UTF_8));
        Segment segment = body.getContent().getSegments().get(0);
        // The segment text is stored encrypted. Decrypted, it is the user's name, a space and the
        // group image string, for example "Ann " followed by that string.
        assertEquals("Ann " + context.getString(R.string.group_image), EncryptionUtils.decrypt(segment.getText()));
    }

    @Test
    public void registrationRequestRoundTrips() {
        TokenInfo token = new TokenInfo();
        token.setTokenType("OTP");
        token.setToken("1234");
        token.setUserId("enc-number");
        RegistrationRequest request = new RegistrationRequest();
        request.setDeviceId("device-1");
        request.setClientVersion((short) 2);
        request.setUserConsent(true);
        request.setTokenInfo(token);

        String json = codec.encode(request, RegistrationRequest.class);
        RegistrationRequest back = codec.decode(json, RegistrationRequest.class);

        assertEquals("device-1", back.getDeviceId());
        assertEquals(2, back.getClientVersion());
        assertTrue(back.isUserConsent());
        // The device type is never set on the request, yet "ANDROID" comes back, so the request
        // supplies it itself and the codec carries it through.
        assertEquals("ANDROID", back.getDeviceType());
        assertEquals("OTP", back.getTokenInfo().getTokenType());
        assertEquals("1234", back.getTokenInfo().getToken());
        assertEquals("enc-number", back.getTokenInfo().getUserId());
    }

    /** Conversation rows hold a pooled Message encoded as bytes (GroupContactSelectionFragment). */
    @Test
    public void pooledMessageDecodesAsMessage() {
        // Message, Content and Segment all come from the shared pool, as conversation rows build
        // them, and not from constructors.
        MessagePool pool = MessagePoolProvider.getInstance();
        Message message = pool.obtainMessage();
        Content content = pool.obtainContent();
        Segment segment = pool.obtainSegment();
        segment.setText("hello");
        segment.setAnimationID("anim-7");
        List<Segment> segments = new ArrayList<Segment>();
        segments.add(segment);
        content.setSegments(segments);
        message.setContent(content);

        // The one-argument encode and decode pair is the one conversation rows use and works on
        // Message only.
        Message back = codec.decode(codec.encode(message));

        assertEquals("hello", back.getContent().getSegments().get(0).getText());
        assertEquals("anim-7", back.getContent().getSegments().get(0).getAnimationID());
    }

    /** Fields a newer sender adds are skipped, not a reason to drop the message. */
    @Test
    public void unknownFieldsAreIgnored() {
        // The JSON uses the short wire names: "he" is the header, "ct" its conversation topic,
        // "mt" the message type and "mss" the message list. "new" and "more" are not fields of
        // these classes.
        NormalMessage message = codec.decode("{\"he\":{\"ct\":\"t1\",\"mt\":0,\"new\":1},\"mss\":[\"x\"],\"more\":true}",
                NormalMessage.class);
        assertEquals("t1", message.getHeader().getConversation_topic());
        assertEquals("x", message.getMessages().get(0));
    }

    @Test
    public void nonJsonDecodesToNull() {
        assertNull(codec.decode("not json".getBytes(StandardCharsets.UTF_8)));
        assertNull(codec.decode("<html/>", NormalMessage.class));
        // Only input that does not parse gives null; an empty object still decodes to a message
        // with nothing set.
        assertNotNull(codec.decode("{}", NormalMessage.class));
    }
}
