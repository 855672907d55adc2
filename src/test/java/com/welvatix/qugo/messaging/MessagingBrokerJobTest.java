package com.welvatix.qugo.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.SpannableString;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.RegistrationResponse;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.ServerInfo;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.CodecFactory;
import unnamed.ContactUtil;
import unnamed.ConversationEventListener;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;
import unnamed.MessagePoolProvider;
import unnamed.OutgoingMessageParams;
import unnamed.RegistrationState;
import unnamed.SenderCallback;

/**
 * The messaging job against a real broker (mosquitto with TLS from the app's CA, started here): a
 * registered user, MessagingService started as the app starts it, connected and subscribed through
 * MobiNetworkStateMachine and MqttMessagingClient; a contact's message arrives and is stored, and
 * a message sent from the conversation screen's sender reaches the contact's topic.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingBrokerJobTest {

    /** The topics as the API server hands them out: a contact's pub topic is that user's sub topic. */
    private static final String MY_SUB = "sub_u1";
    private static final String FRIEND_SUB = "sub_f";
    private static final String FRIEND_PUB = "pub_f";

    private Process broker;
    private int port;
    private MqttClient friendClient;
    private final BlockingQueue<MqttMessage> friendInbox = new LinkedBlockingQueue<MqttMessage>();
    private QugoApplication app;
    private QugoDbManager db;
    private MessagingService service;

    @Before
    public void registeredUserAndBroker() throws Exception {
        app = (QugoApplication) RuntimeEnvironment.getApplication();
        app.saveVersionCodes();
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        broker = startBroker(port, false);

        // what RegistrationActivity stores from the registration reply
        app.copyCertificates(false);
        User user = new User();
        user.setUserID("u1");
        user.setClientID("c1");
        user.setPassword("pw");
        user.setSubTopic(MY_SUB);
        user.setPubTopic("pub_u1");
        user.setPhoneNumber("+12025550143");
        user.setUserName(EncryptionUtils.encrypt("Ana"));
        User server = new User();
        server.setUserID("server");
        server.setSubTopic("server_sub");
        server.setPubTopic("server_pub");
        server.setUserName(EncryptionUtils.encrypt("Qugo"));
        RegistrationResponse response = new RegistrationResponse();
        response.setUser(user);
        response.setServerUser(server);
        response.setServerInfo(new ServerInfo("https://api.chat-service.example", "localhost", port));
        QugoUser userDAO = ConvertorUtils.toUser(app, response);
        userDAO.setUser_email(ContactUtil.buildEmail("+12025550143"));
        userDAO.setUser_phone_no("+12025550143");
        app.getDbHelper().insertUserTopicsServerInfo(new QugoDbQueryHelperListenerAdapter(), userDAO,
                ConvertorUtils.toServerContact(app, response), ConvertorUtils.toServerInfo(response));
        db = app.getDbHelper().getDBManager();
        waitFor(() -> {
            QugoUser active = new QugoUser();
            active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
            return rows(active, QugoUserContract.QUERY_TYPES.ACTIVE).size() == 1;
        });

        // a contact as contact sync stores it
        final QugoContact friend = new QugoContact();
        friend.setContact_name("Bob");
        friend.setContact_pub_topic(FRIEND_SUB);
        friend.setContact_sub_topic(FRIEND_PUB);
        friend.setContact_no("+12025550199");
        friend.setContact_creation_time(new Date(System.currentTimeMillis()));
        friend.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        app.getDbHelper().insertContact(new QugoDbQueryHelperListenerAdapter(), friend);
        waitFor(() -> rows(friend, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC).size() == 1);
        // the avatar as the customization step saves it (any saved string stands for the engine's)
        app.getDbHelper().setActiveUserAvatar(new QugoDbQueryHelperListenerAdapter(), "AQIDBA==", 0);
        QugoUser active = new QugoUser();
        active.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
        waitFor(() -> "AQIDBA==".equals(((QugoUser) rows(active, QugoUserContract.QUERY_TYPES.ACTIVE).get(0))
                .getUser_avatar_string()));
        QugoApplication.queryUserFromApp(app);
        waitFor(() -> app.getActiveUser() != null && app.getActiveUser().getUser_avatar_string() != null);
        app.setUserState(RegistrationState.READY_TO_USE.ordinal());

        friendClient = client(port, "bob", FRIEND_SUB, friendInbox);
    }

    @After
    public void stopAll() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        if (friendClient != null) {
            friendClient.disconnectForcibly(1000);
            friendClient.close();
        }
        broker.destroy();
        broker.waitFor(10, TimeUnit.SECONDS);
    }

    @Test
    public void receivesAndSendsThroughTheBroker() throws Exception {
        startService();

        // (a) the contact publishes to the user's topic: stored as a received conversation
        String text = textMessage("Hi from Bob");
        friendClient.publish(MY_SUB, CodecFactory.create(1).encode(fromFriend("m-1", text), NormalMessage.class)
                .getBytes(StandardCharsets.UTF_8), 2, false);
        waitFor(() -> conversations(QugoConversationContract.RECIEVED).size() == 1);
        QugoConversation received = conversations(QugoConversationContract.RECIEVED).get(0);
        assertEquals("m-1", received.getConversation_Message_id());
        assertEquals(text, new String(received.getConversation_message(), StandardCharsets.UTF_8));

        // (b) the conversation screen hands a text to the app's sender, as setAttachment does
        SenderCallback sender = app.registerConversationSender((ConversationEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ConversationEventListener.class}, (p, m, a) -> null));
        assertNotNull(sender);
        OutgoingMessageParams params = MessagePoolProvider.getInstance().obtainDetails();
        params.setAttachmentLabel("No Attachement");
        params.setMessageText(new SpannableString("Hello Bob"));
        params.contactTopic = FRIEND_SUB;
        params.isGroup = false;
        sender.onMessageParamsReady(params, null, false);

        MqttMessage[] delivered = new MqttMessage[1];
        waitFor(() -> (delivered[0] = friendInbox.poll()) != null);
        NormalMessage sent = CodecFactory.create(1).decode(new String(delivered[0].getPayload(), StandardCharsets.UTF_8),
                NormalMessage.class);
        assertEquals(MESSAGE_TYPE.NORMAL.ordinal(), sent.getHeader().getMessageType());
        assertEquals(MY_SUB, sent.getHeader().getConversation_topic());
        Message body = ConvertorUtils.decodeMessage(sent.getMessages().get(0).getBytes(StandardCharsets.UTF_8));
        assertEquals("Hello Bob", EncryptionUtils.decrypt(body.getContent().getSegments().get(0).getText()));
        // the broker's acknowledgement marks it sent: status 2 (3 comes with Bob's delivery receipt)
        waitFor(() -> conversations(QugoConversationContract.PUBLISHING).size() == 1);
        assertEquals(sent.getHeader().getMessageId(),
                conversations(QugoConversationContract.PUBLISHING).get(0).getConversation_Message_id());
    }

    /**
     * The broker drops the connection (it restarts): MobiNetworkStateMachine reconnects on its own
     * (MOSQ_ERR_CONN_LOST posts RECONNECT_TO_BROKER) and the user's topic delivers again.
     */
    @Test
    public void reconnectsAfterTheBrokerDropsTheConnection() throws Exception {
        startService();
        broker.destroy();
        broker.waitFor(10, TimeUnit.SECONDS);
        friendClient.disconnectForcibly(1000);
        friendClient.close();
        friendClient = null;
        broker = startBroker(port, false);
        friendClient = client(port, "bob", FRIEND_SUB, friendInbox);

        String text = textMessage("Back again");
        byte[] payload = CodecFactory.create(1).encode(fromFriend("m-2", text), NormalMessage.class)
                .getBytes(StandardCharsets.UTF_8);
        // the session is not clean, so the broker keeps nothing across its restart: publish until the
        // app has subscribed again
        waitFor(() -> {
            friendClient.publish(MY_SUB, payload, 2, false);
            return conversations(QugoConversationContract.RECIEVED).size() > 0;
        });
        assertEquals("m-2", conversations(QugoConversationContract.RECIEVED).get(0).getConversation_Message_id());
    }

    /** Service as QugoApplication starts it; the platform's connectivity broadcast reaches the state machine. */
    private void startService() throws Exception {
        service = startService(app);
    }

    /** MessagingService as QugoApplication starts it, connected and subscribed; returns it. */
    public static MessagingService startService(QugoApplication app) throws Exception {
        app.startMessagingService();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MessagingService.class.getName(), start.getComponent().getClassName());
        MessagingService service = Robolectric.buildService(MessagingService.class, start).create().startCommand(0, 1).get();
        // On a device the sticky broadcast reaches MobiNetworkStateMachine's receiver once it is
        // registered (Robolectric would call it inside registerReceiver, before the machine is built).
        waitFor(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> "NetworkStatusChangeReceiver"
                .equals(r.broadcastReceiver.getClass().getSimpleName())));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // subscribed: the user's state moves on from ACTIVE
        QugoUser subscribed = new QugoUser();
        subscribed.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());
        waitFor(() -> app.getDbHelper().getDBManager().querySync(subscribed, QugoUserContract.QUERY_TYPES.ACTIVE)
                .getDaoList().size() == 1);
        return service;
    }

    private List<QugoConversation> conversations(int status) throws Exception {
        QugoConversation byTopic = new QugoConversation();
        byTopic.setConversation_topic(FRIEND_SUB);
        List<QugoConversation> found = new ArrayList<QugoConversation>();
        for (QugoDAO row : rows(byTopic, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC)) {
            if (((QugoConversation) row).getConversation_status() == status) {
                found.add((QugoConversation) row);
            }
        }
        return found;
    }

    /** A direct message as Bob's app encodes it: header from his topic, one encrypted text segment. */
    private static NormalMessage fromFriend(String id, String text) {
        Header header = new Header();
        header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
        header.setConversation_topic(FRIEND_SUB);
        header.setFromTopic(FRIEND_SUB);
        header.setMessageId(id);
        return new NormalMessage(header, null, Collections.singletonList(text));
    }

    private static String textMessage(String words) throws Exception {
        Segment segment = new Segment();
        segment.setText(EncryptionUtils.encrypt(words));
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

    /**
     * Runs the main looper task by task, its clock 100 ms a step, while the broker's threads work;
     * at most 15 s, also when a handler keeps re-posting itself.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (System.nanoTime() < end) {
            while (!main.isIdle() && System.nanoTime() < end) {
                main.runOneTask();
            }
            if (done.call()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A contact's client: a plain Paho client trusting the app's MQTT CA, subscribed to the topic. */
    public static MqttClient client(int port, String id, String topic, BlockingQueue<MqttMessage> inbox) throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream in = Files.newInputStream(new File("src/main/assets/mobi_ca.crt").toPath())) {
            int n = 0;
            for (Certificate ca : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                trusted.setCertificateEntry("ca" + n++, ca);
            }
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(tls.getSocketFactory());
        options.setUserName("u1");
        options.setPassword("pw".toCharArray());
        MqttClient client = new MqttClient("ssl://localhost:" + port, id, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                inbox.add(message);
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect(options);
        client.subscribe(topic, 2);
        return client;
    }

    /**
     * mosquitto on the port; with anyone, any client may connect, else only the password file's
     * user. mosquitto reads its files as its own user, so they go into a directory anyone can read.
     */
    public static Process startBroker(int port, boolean anyone) throws Exception {
        Path dir = Files.createTempDirectory("mosquitto", PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rwxr-xr-x")));
        for (String name : new String[] {"mqtt-broker.crt", "mqtt-broker.key", "mqtt-passwd"}) {
            try (InputStream in = MessagingBrokerJobTest.class.getResourceAsStream("/standin/" + name)) {
                Files.copy(in, dir.resolve(name));
            }
            Files.setPosixFilePermissions(dir.resolve(name), PosixFilePermissions.fromString("rw-r--r--"));
        }
        Path conf = dir.resolve("mosquitto.conf");
        Files.write(conf, ("listener " + port + " localhost\n"
                + "certfile " + dir.resolve("mqtt-broker.crt") + "\n"
                + "keyfile " + dir.resolve("mqtt-broker.key") + "\n"
                + (anyone ? "allow_anonymous true\n" : "password_file " + dir.resolve("mqtt-passwd") + "\nallow_anonymous false\n")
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
