/*
 * Runs the app's MQTT client against a real broker on this machine. Setup copies the app's
 * certificates, starts the broker for a user, and turns a registration response into the stored
 * user and server info the way registration does. It then creates the client through
 * MqttClientFactory and connects it. Listener callbacks arrive on client threads and are queued as
 * short strings, and next() takes them one at a time with a timeout, so each test checks both
 * return codes and the order of events. After each test the factory's client is shut down, then
 * the broker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.Broker;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MQTT client the messaging service drives, against a real broker (Debian's mosquitto, started
 * here on this machine with TLS from the app's own CA and the user's password, see Broker).
 */
@RunWith(RobolectricTestRunner.class)
public class MqttMessagingClientTest {

    private Broker broker;
    private MessagingClient client;
    /**
     * A blocking queue, because listener callbacks come from the client's threads while the test
     * thread waits on next().
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    /** What MobiNetworkStateMachine receives as the client's MqttListener, kept in order. */
    private final MqttListener listener = new MqttListener() {
        public void onDisconnected(int rc) { events.add("disconnected " + rc); }
        public void onSubscribed(int mid, int qos_count, int grantedQos) { events.add("subscribed " + mid + " " + grantedQos); }
        public void onMessageReceived(String message, String topic, int mid) { events.add("message " + topic + " " + message); }
        public void onStateChanged(ConnectionState connectionState) { events.add("state " + connectionState); }
        public void onReconnected(int rc) { events.add("reconnected " + rc); }
        public void onConnected(int rc) { events.add("connected " + rc); }
        public void onUnsubscribed(int mid) { events.add("unsubscribed " + mid); }
        public void onPublished(int mid) { events.add("published " + mid); }
    };

    /** Broker on a free port; the app's user and server info as registration stores them; the client as MNSM makes it. */
    @Before
    public void connectedClient() throws Exception {
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        // The certificates are copied before the broker starts, because the broker uses the app's
        // own CA for TLS.
        app.copyCertificates(true);
        User user = new User();
        user.setUserID("u1");
        user.setClientID("c1");
        user.setPassword("pw");
        user.setSubTopic("sub_u1");
        user.setPubTopic("pub/u1");
        // The broker is started for this user, so the client's client ID, password and topics are
        // the ones it accepts.
        broker = Broker.start(user);
        RegistrationResponse response = new RegistrationResponse();
        response.setUser(user);
        // Host "localhost" and the broker's own port; the first field is not used by the MQTT
        // connection in these tests.
        response.setServerInfo(new ServerInfo("https://api.chat-service.example", "localhost", broker.port));
        // Goes through the same conversions registration uses, so the client is configured from
        // stored records and not from the User directly.
        QugoUser activeUser = ConvertorUtils.toUser(app, response);
        QugoServerInfo serverInfo = ConvertorUtils.toServerInfo(response);
        client = MqttClientFactory.createClient(1, activeUser, serverInfo,
                AvatarCustomizers.getService(app).getAvatarDirectory(app));
        client.setListener(listener);

        // connectBroker returns 0 at once, while the connection itself is reported later through
        // the listener. That is why the waiting state is expected before "connected 0".
        assertEquals(0, client.connectBroker(true));
        assertEquals("state ON_BROKER_CONNECT_CALLBACK_WAITING", next());
        assertEquals("connected 0", next());
    }

    @After
    public void stopAll() throws Exception {
        // shutdownClient is static, so the factory's client is closed before the broker goes away
        // and before the next test creates a new client.
        MqttClientFactory.shutdownClient();
        broker.stop();
    }

    @Test
    public void publishedMessageComesBackOnTheSubscribedTopic() throws Exception {
        // Subscribes to the user's own sub topic with QoS 2, so whatever this client publishes
        // there comes back to it.
        int subscribeMid = client.subscribeTopic("sub_u1", 2);
        assertTrue(subscribeMid > 0);
        // The event carries the id returned by subscribeTopic and the granted QoS, which must be
        // the requested 2.
        assertEquals("subscribed " + subscribeMid + " 2", next());

        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        QugoUser sender = new QugoUser();
        sender.setUser_clientid("c1");
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_topic("sub_u1");
        conversation.setSender_topic("sub_u2");
        conversation.setConversation_Message_id("m-7");
        // The text includes "é" so the check below shows that UTF-8 survives encoding, publishing
        // and decoding.
        conversation.setConversation_message("hello é".getBytes(StandardCharsets.UTF_8));
        int publishMid = client.sendMessage(7, "sub_u1", ConvertorUtils.toNormalMessage(app, conversation, sender));
        assertTrue(publishMid > 0);

        // The published acknowledgement and the incoming message arrive on separate paths in
        // either order, so both events are taken and sorted by their prefix.
        String first = next();
        String second = next();
        String message = first.startsWith("message ") ? first : second;
        assertEquals("published " + publishMid, first.startsWith("message ") ? second : first);
        assertTrue(message, message.startsWith("message sub_u1 "));
        // What follows the "message sub_u1 " prefix is the JSON payload itself, decoded with the
        // same codec the app uses.
        NormalMessage received = CodecFactory.create(1).decode(message.substring("message sub_u1 ".length()), NormalMessage.class);
        assertEquals(MESSAGE_TYPE.NORMAL.ordinal(), received.getHeader().getMessageType());
        assertEquals("m-7", received.getHeader().getMessageId());
        // The sender topic comes from the conversation's sender_topic, not from the topic the
        // message was published on.
        assertEquals("sub_u2", received.getHeader().getFromTopic());
        assertEquals("hello é", received.getMessages().get(0));
    }

    /** After the broker connection is closed, a send fails with the client's own code -3, not a message id. */
    @Test
    public void sendAfterDisconnectFails() throws Exception {
        // A clean disconnect returns 0 and is reported to the listener with code 0.
        assertEquals(0, client.disconnectBroker());
        assertEquals("disconnected 0", next());

        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_topic("sub_u1");
        conversation.setConversation_Message_id("m-8");
        conversation.setConversation_message("late".getBytes(StandardCharsets.UTF_8));
        QugoUser sender = new QugoUser();
        assertEquals(-3, client.sendMessage(8, "sub_u1",
                ConvertorUtils.toNormalMessage(RuntimeEnvironment.getApplication(), conversation, sender)));
    }

    private String next() throws InterruptedException {
        // Waits up to 10 seconds for the next callback and fails the test when none arrives, so a
        // silent broker or client cannot hang the run.
        String event = events.poll(10, TimeUnit.SECONDS);
        assertTrue("no broker event", event != null);
        return event;
    }
}
