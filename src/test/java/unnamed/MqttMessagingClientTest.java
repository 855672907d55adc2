package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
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
 * here on this machine with TLS from the app's own CA and a user/password file).
 */
@RunWith(RobolectricTestRunner.class)
public class MqttMessagingClientTest {

    private Process broker;
    private MessagingClient client;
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
        app.copyCertificates(true);
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        broker = startBroker(port);

        User user = new User();
        user.setUserID("u1");
        user.setClientID("c1");
        user.setPassword("pw");
        user.setSubTopic("sub_u1");
        user.setPubTopic("pub/u1");
        RegistrationResponse response = new RegistrationResponse();
        response.setUser(user);
        response.setServerInfo(new ServerInfo("https://api.chat-service.example", "localhost", port));
        QugoUser activeUser = ConvertorUtils.toUser(app, response);
        QugoServerInfo serverInfo = ConvertorUtils.toServerInfo(response);
        client = MqttClientFactory.createClient(1, activeUser, serverInfo,
                AvatarCustomizers.getService(app).getAvatarDirectory(app));
        client.setListener(listener);

        assertEquals(0, client.connectBroker(true));
        assertEquals("state ON_BROKER_CONNECT_CALLBACK_WAITING", next());
        assertEquals("connected 0", next());
    }

    @After
    public void stopAll() throws Exception {
        MqttClientFactory.shutdownClient();
        broker.destroy();
        broker.waitFor(10, TimeUnit.SECONDS);
    }

    @Test
    public void publishedMessageComesBackOnTheSubscribedTopic() throws Exception {
        int subscribeMid = client.subscribeTopic("sub_u1", 2);
        assertTrue(subscribeMid > 0);
        assertEquals("subscribed " + subscribeMid + " 2", next());

        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        QugoUser sender = new QugoUser();
        sender.setUser_clientid("c1");
        QugoConversation conversation = new QugoConversation();
        conversation.setConversation_topic("sub_u1");
        conversation.setSender_topic("sub_u2");
        conversation.setConversation_Message_id("m-7");
        conversation.setConversation_message("hello é".getBytes(StandardCharsets.UTF_8));
        int publishMid = client.sendMessage(7, "sub_u1", ConvertorUtils.toNormalMessage(app, conversation, sender));
        assertTrue(publishMid > 0);

        String first = next();
        String second = next();
        String message = first.startsWith("message ") ? first : second;
        assertEquals("published " + publishMid, first.startsWith("message ") ? second : first);
        assertTrue(message, message.startsWith("message sub_u1 "));
        NormalMessage received = CodecFactory.create(1).decode(message.substring("message sub_u1 ".length()), NormalMessage.class);
        assertEquals(MESSAGE_TYPE.NORMAL.ordinal(), received.getHeader().getMessageType());
        assertEquals("m-7", received.getHeader().getMessageId());
        assertEquals("sub_u2", received.getHeader().getFromTopic());
        assertEquals("hello é", received.getMessages().get(0));
    }

    /** After the broker connection is closed, a send fails with the client's own code -3, not a message id. */
    @Test
    public void sendAfterDisconnectFails() throws Exception {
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
        String event = events.poll(10, TimeUnit.SECONDS);
        assertTrue("no broker event", event != null);
        return event;
    }

    /** mosquitto reads its files as its own user, so they go into a directory anyone can read. */
    private Process startBroker(int port) throws Exception {
        Path dir = Files.createTempDirectory("mosquitto", PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rwxr-xr-x")));
        for (String name : new String[] {"mqtt-broker.crt", "mqtt-broker.key", "mqtt-passwd"}) {
            try (InputStream in = getClass().getResourceAsStream("/standin/" + name)) {
                Files.copy(in, dir.resolve(name));
            }
            Files.setPosixFilePermissions(dir.resolve(name), PosixFilePermissions.fromString("rw-r--r--"));
        }
        Path conf = dir.resolve("mosquitto.conf");
        Files.write(conf, ("listener " + port + " localhost\n"
                + "certfile " + dir.resolve("mqtt-broker.crt") + "\n"
                + "keyfile " + dir.resolve("mqtt-broker.key") + "\n"
                + "password_file " + dir.resolve("mqtt-passwd") + "\n"
                + "allow_anonymous false\n"
                + "persistence false\n").getBytes(StandardCharsets.UTF_8));
        Path log = dir.resolve("mosquitto.log");
        String exe = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        Process process = new ProcessBuilder(exe, "-c", conf.toString()).redirectErrorStream(true)
                .redirectOutput(log.toFile()).start();
        for (int i = 0; i < 100; i++) {
            if (new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(" running")) {
                return process;
            }
            assertTrue("mosquitto ended: " + new String(Files.readAllBytes(log), StandardCharsets.UTF_8), process.isAlive());
            Thread.sleep(50);
        }
        throw new AssertionError("mosquitto did not start");
    }
}
