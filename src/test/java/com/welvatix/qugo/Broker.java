package com.welvatix.qugo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.Segment;
import com.welvatix.common.messages.User;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import standin.ApiServer;
import unnamed.CodecFactory;
import unnamed.ConvertorUtils;
import unnamed.EncryptionUtils;

/**
 * The MQTT broker of the tests: Debian's mosquitto on this machine, with TLS from the app's MQTT CA
 * (src/test/resources/standin/mqtt-broker.crt/.key) and a password file of the given users, each
 * by the user id and password the app connects with. Its peers are the other phones: they speak
 * the app's protocol on it and move media through the API stand-in.
 */
public final class Broker {

    /**
     * The port the broker listens on; Peers connect to localhost on it.
     */
    public final int port;
    private final Path dir;
    /**
     * The running mosquitto; run replaces it, so after restart it holds the new process.
     */
    private Process process;

    /** mosquitto on a free port for these users. */
    public static Broker start(User... users) throws Exception {
        int port;
        // Binding port 0 on loopback lets the OS choose a free port; the socket is then closed so
        // mosquitto can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        return new Broker(port, users);
    }

    /** mosquitto on the port (for the app: the one the API stand-in hands out, ApiServer.brokerPort) for these users. */
    public static Broker start(int port, User... users) throws Exception {
        return new Broker(port, users);
    }

    /** mosquitto reads its files as its own user, so they go into a directory anyone can read. */
    private Broker(int port, User... users) throws Exception {
        this.port = port;
        // rwxr-xr-x lets mosquitto's user enter and list the directory, while only the test's user
        // can write to it.
        dir = Files.createTempDirectory("mosquitto", PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rwxr-xr-x")));
        for (String name : new String[] {"mqtt-broker.crt", "mqtt-broker.key"}) {
            // The certificate and key come from the test classpath under /standin; a missing
            // resource makes in null, and Files.copy then throws.
            try (InputStream in = Broker.class.getResourceAsStream("/standin/" + name)) {
                Files.copy(in, dir.resolve(name));
            }
        }
        Path passwords = dir.resolve("passwd");
        // Created empty first because mosquitto_passwd without -c adds users to an existing file.
        Files.createFile(passwords);
        for (User user : users) {
            // -b takes the password from the command line; a non-zero exit fails the test, and
            // inheritIO sends the tool's output to the test console.
            assertTrue(new ProcessBuilder(tool("mosquitto_passwd"), "-b", passwords.toString(), user.getUserID(),
                    user.getPassword()).inheritIO().start().waitFor() == 0);
        }
        // Runs after every file has been written, so the key, certificate and password file all
        // become readable by mosquitto's user.
        for (File file : dir.toFile().listFiles()) {
            Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        }
        // One TLS listener on localhost at the chosen port, using the copied certificate and key;
        // it refuses clients that are not in the password file and keeps no state across restarts.
        Files.write(dir.resolve("mosquitto.conf"), ("listener " + port + " localhost\n"
                + "certfile " + dir.resolve("mqtt-broker.crt") + "\n"
                + "keyfile " + dir.resolve("mqtt-broker.key") + "\n"
                + "password_file " + passwords + "\n"
                + "allow_anonymous false\n"
                + "persistence false\n").getBytes(StandardCharsets.UTF_8));
        // The constructor returns only after the broker has logged that it is running.
        run();
    }

    private void run() throws Exception {
        Path log = dir.resolve("mosquitto.log");
        // Deleting the old log first keeps a restart from matching the running line of the
        // previous run.
        Files.deleteIfExists(log);
        // stderr is merged into stdout, and both go to the log file that the loop below reads.
        process = new ProcessBuilder(tool("mosquitto"), "-c", dir.resolve("mosquitto.conf").toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Polls up to 100 times at 50 ms, about five seconds in all; if the process exits early,
        // the test fails at once with the log text.
        for (int i = 0; i < 100; i++) {
            String logged = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
            if (logged.contains(" running")) {
                return;
            }
            assertTrue("mosquitto ended: " + logged, process.isAlive());
            Thread.sleep(50);
        }
        throw new AssertionError("mosquitto did not start");
    }

    private static String tool(String name) {
        // Looks in /usr/sbin and then in /usr/bin; if neither holds an executable, the bare name
        // is left for a PATH lookup.
        for (String folder : new String[] {"/usr/sbin/", "/usr/bin/"}) {
            if (new File(folder + name).canExecute()) {
                return folder + name;
            }
        }
        return name;
    }

    public void stop() throws Exception {
        // destroy asks the process to end, and waitFor waits at most ten seconds for it to exit.
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }

    /** The broker goes down and comes back on its port; it keeps no sessions (persistence false). */
    public void restart() throws Exception {
        // Reuses the same directory, config and port, so peers can connect to the same address
        // again.
        stop();
        run();
    }

    /** The first segment of a message's body. */
    public static Segment segment(NormalMessage message) throws Exception {
        // Decodes the first string of the message list with ConvertorUtils and takes its first
        // segment; an empty list or a content with no segments throws.
        return ConvertorUtils.decodeMessage(message.getMessages().get(0).getBytes(StandardCharsets.UTF_8))
                .getContent().getSegments().get(0);
    }

    /** A text segment as the app writes one (encrypted). */
    public static Segment text(String words) {
        Segment segment = new Segment();
        // The words are stored encrypted, so a received text segment must be decrypted before it
        // is compared.
        segment.setText(EncryptionUtils.encrypt(words));
        return segment;
    }

    /** Another phone of the user: its own connection, subscribed to the user's sub topic, where contacts publish to it. */
    public Peer peer(User user) throws Exception {
        return new Peer(this, user);
    }

    /** The other phone's messaging: a plain Paho client speaking the app's protocol (CodecFactory's JSON). */
    /** A connection to the API stand-in with the user's Basic credentials (the phone trusts it: Host.setUp). */
    public static HttpsURLConnection api(User user, String path) throws Exception {
        // Only builds the connection; no request is sent until the response code or a stream is
        // asked for.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + ApiServer.HOST + "/" + path).openConnection();
        // Basic credentials are the user id and password joined by a colon and Base64 encoded.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (user.getUserID() + ":" + user.getPassword()).getBytes(StandardCharsets.UTF_8)));
        return connection;
    }

    public static final class Peer {

        public final User user;
        private final MqttClient client;
        /**
         * Filled on Paho's callback thread and drained by poll on the test thread; the concurrent
         * queue means the two threads need no extra locking.
         */
        private final BlockingQueue<MqttMessage> inbox = new LinkedBlockingQueue<MqttMessage>();

        Peer(Broker broker, User user) throws Exception {
            this.user = user;
            // An empty keystore that gets only the CAs from the app's asset file, so the peer
            // trusts those certificates and no system roots.
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            try (InputStream in = Files.newInputStream(new File("src/main/assets/mobi_ca.crt").toPath())) {
                int n = 0;
                // Every certificate in the file is added, under the aliases ca0, ca1 and so on.
                for (Certificate ca : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    trusted.setCertificateEntry("ca" + n++, ca);
                }
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            // No key managers are given, so the peer presents no client certificate and logs in
            // with its user name and password.
            tls.init(null, trust.getTrustManagers(), null);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setSocketFactory(tls.getSocketFactory());
            options.setUserName(user.getUserID());
            options.setPassword(user.getPassword().toCharArray());
            // MemoryPersistence keeps in-flight QoS state in memory only.
            client = new MqttClient("ssl://localhost:" + broker.port, user.getClientID(), new MemoryPersistence());
            // The callback is set before connect and subscribe, so nothing that arrives right
            // after subscribing is missed; only arrivals are recorded.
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
            // A QoS 2 subscription on the user's sub topic, the topic contacts publish to.
            client.subscribe(user.getSubTopic(), 2);
        }

        /** Listens on another topic as well (a group's). */
        public void subscribe(String topic) throws Exception {
            // Messages on this topic go to the same inbox, mixed with those of the user's own
            // topic.
            client.subscribe(topic, 2);
        }

        /**
         * Sends a message of one segment to the user, as the user's contact's app encodes it
         * (NormalMessage from this user's topic, the sender's saved avatar with it: Host.avatar).
         */
        public void send(User to, String id, Segment segment) throws Exception {
            Header header = new Header();
            // The message type is sent as the enum ordinal.
            header.setMessageType(MESSAGE_TYPE.NORMAL.ordinal());
            header.setConversation_topic(user.getSubTopic());
            header.setFromTopic(user.getSubTopic());
            header.setMessageId(id);
            Content content = new Content();
            content.setSegments(Collections.singletonList(segment));
            Message body = new Message();
            body.setContent(content);
            // The avatar is Host.avatar decoded with the MIME Base64 decoder, which tolerates line
            // breaks, paired with the string 0.
            body.setcAvatars(Collections.singletonList(new MessageCustomizedAvatar(Base64.getMimeDecoder().decode(Host.avatar), "0")));
            // ConvertorUtils encodes the inner Message to bytes, which become a UTF-8 string and
            // the only entry of the outer message list; segment reverses this.
            NormalMessage message = new NormalMessage(header, null,
                    Collections.singletonList(new String(ConvertorUtils.encodeMessage(body), StandardCharsets.UTF_8)));
            // The outer NormalMessage is encoded with codec 1 and published to the recipient's sub
            // topic at QoS 2, not retained.
            client.publish(to.getSubTopic(), CodecFactory.create(1).encode(message, NormalMessage.class)
                    .getBytes(StandardCharsets.UTF_8), 2, false);
        }

        /** The next message that reached the user's topic, decoded, or null while none has. */
        public NormalMessage poll() {
            // Does not block: returns null at once when the queue is empty.
            MqttMessage next = inbox.poll();
            return next == null ? null : CodecFactory.create(1).decode(
                    new String(next.getPayload(), StandardCharsets.UTF_8), NormalMessage.class);
        }

        /** Waits for the next message (the app's looper running meanwhile) and returns its first segment. */
        public Segment next() throws Exception {
            NormalMessage[] delivered = new NormalMessage[1];
            // Host.idleUntil keeps calling the lambda; the one-element array lets the lambda store
            // the polled message, because a lambda cannot assign a local variable.
            Host.idleUntil(() -> (delivered[0] = poll()) != null);
            return segment(delivered[0]);
        }

        /** Uploads a file to the API stand-in as the app does (multipart, Basic auth); kind: "" (image), "video" or "voice". */
        public void upload(String kind, String name, byte[] file) throws Exception {
            // A boundary built from nanoTime gives each upload its own boundary string.
            String boundary = "peer" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Three parts: two text fields and the file; the null value marks the file part, which
            // gets a filename and the raw bytes.
            for (String[] part : new String[][] {{"file_upload_request_id", "1"}, {"fileName", name}, {"attachment", null}}) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\""
                        + (part[1] == null ? "; filename=\"" + name + "\"" : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(part[1] == null ? file : part[1].getBytes(StandardCharsets.UTF_8));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing boundary ends with -- to finish the multipart body.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpsURLConnection post = api(user, "mobi_auth/media/upload/" + kind);
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The whole body is built in memory and written in one call; getResponseCode below
            // sends it and reads the status.
            post.getOutputStream().write(body.toByteArray());
            // Any status other than 201 fails the test.
            assertEquals(201, post.getResponseCode());
        }

        /** Downloads a file from the API stand-in; kind: "image", "video" or "voice". */
        public byte[] download(String kind, String name) throws Exception {
            HttpsURLConnection get = api(user, "mobi_auth/media/download/" + kind + "/" + name);
            assertEquals(200, get.getResponseCode());
            try (InputStream in = get.getInputStream()) {
                // Reads the whole response body into memory.
                return in.readAllBytes();
            }
        }

        public void close() throws Exception {
            // Disconnects forcibly, waiting at most 1000 ms for work in progress to finish, then
            // releases the client's resources.
            client.disconnectForcibly(1000);
            client.close();
        }
    }
}
