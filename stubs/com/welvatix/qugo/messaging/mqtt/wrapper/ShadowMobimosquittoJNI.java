/*
 * Stand-in for the native Mosquitto library (libMosquitto, not to be had) behind mobimosquittoJNI:
 * a Robolectric shadow, listed in shadows= of robolectric.properties. It returns the stand-in's own
 * key values, which fit the files shipped for it: get_http_idn is the password of the trust store
 * asset ts.ks, get_mq_val the MD5 of the MQTT CA asset mobi_ca.crt. The MQTT client natives hand on
 * to Eclipse Paho (a handle table maps the native addresses to clients and int cells); the broker is
 * a real one (Debian's mosquitto). Broker events come back, as from the native network loop, through
 * the SwigDirector_* statics of mobimosquittoJNI, with Mosquitto's return and reason codes.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Unlike libmosquitto, no network loop of its own runs here: Paho's threads carry each connection
 * and its keep-alive, so the director's callbacks arrive on Paho's threads and the loop_* calls
 * only report on the connection or close it.
 */
@Implements(value = mobimosquittoJNI.class, isInAndroidSdk = false)
public class ShadowMobimosquittoJNI {

    static final String HTTP_IDN = "5d6UNoKne7PYiwxEWo2_T8sC";
    static final String HTTP_VAL = "6ddoGETNlVLbLiHOgQ0T-cmR";
    static final String HTTP_VAL_LINUX = "E8jaxulTI15_t-YdLld4iJqx";
    static final String MQ_VAL = "075d90d5cdbdddb1b7421f2140d11c62";
    static final String MQ_VAL_LINUX = "im9h2AopHnLmvaUN5LY0cT_o";
    static final String KEY = "PzePOEbWuC_VTAdFE-MeDq4B";

    @Implementation
    protected static String mobimosquittopp_get_http_idn() {
        return HTTP_IDN;
    }

    @Implementation
    protected static String mobimosquittopp_get_http_val() {
        return HTTP_VAL;
    }

    @Implementation
    protected static String mobimosquittopp_get_http_val_linux() {
        return HTTP_VAL_LINUX;
    }

    @Implementation
    protected static String mobimosquittopp_get_mq_val() {
        return MQ_VAL;
    }

    @Implementation
    protected static String mobimosquittopp_get_mq_val_linux() {
        return MQ_VAL_LINUX;
    }

    @Implementation
    protected static String mobimosquittopp_generateKey() {
        return KEY;
    }

    // Mosquitto's return codes (mosquitto.h) that the stand-in gives.
    private static final int MOSQ_ERR_SUCCESS = 0;
    private static final int MOSQ_ERR_INVAL = 3;
    private static final int MOSQ_ERR_NO_CONN = 4;
    private static final int MOSQ_ERR_CONN_LOST = 7;
    private static final int MOSQ_ERR_TLS = 8;
    private static final int MOSQ_ERR_ERRNO = 14;
    private static final int MOSQ_ERR_EAI = 15;
    // check_network_status answers in the order of the app's PingStatus: inactive, active.
    private static final int NETWORK_INACTIVE = 0;
    private static final int NETWORK_ACTIVE = 1;
    private static final int CONNECT_TIMEOUT_SECONDS = 30;

    /** The "native addresses" handed to Java: clients and int cells (intp). 0 is never one. */
    private static final Map<Long, Object> handles = new ConcurrentHashMap<Long, Object>();
    private static final AtomicLong nextHandle = new AtomicLong(0x7f0000001000L);

    /** One native mosquittopp: its settings and the Paho client that carries its connection. */
    private static final class Client {
        final String id;
        final boolean cleanSession;
        Object director;
        String username;
        String password;
        SSLSocketFactory tls;
        String host;
        int port;
        int keepalive;
        MqttAsyncClient paho;

        Client(String id, boolean cleanSession) {
            this.id = id;
            this.cleanSession = cleanSession;
        }

        mobimosquittopp director() {
            return (mobimosquittopp) (director instanceof Reference ? ((Reference<?>) director).get() : director);
        }

        boolean connected() {
            return paho != null && paho.isConnected();
        }
    }

    private static long allocate(Object target) {
        long handle = nextHandle.getAndAdd(16);
        handles.put(handle, target);
        return handle;
    }

    private static Client client(long ptr) {
        Object target = handles.get(ptr);
        return target instanceof Client ? (Client) target : null;
    }

    @Implementation
    protected static long new_mobimosquittopp__SWIG_0(String id, boolean clean_session) {
        return allocate(new Client(id, clean_session));
    }

    @Implementation
    protected static void mobimosquittopp_director_connect(mobimosquittopp obj, long cptr, boolean mem_own, boolean weak_global) {
        Client c = client(cptr);
        if (c != null) {
            c.director = weak_global ? new WeakReference<mobimosquittopp>(obj) : obj;
        }
    }

    @Implementation
    protected static void delete_mobimosquittopp(long ptr) {
        Client c = client(ptr);
        if (c != null) {
            handles.remove(ptr);
            stop(c);
        }
    }

    @Implementation
    protected static int lib_init() {
        // Nothing is set up here, while Mosquitto's mosquitto_lib_init initialises the library
        // before any client is made and gives MOSQ_ERR_SUCCESS when that works.
        return MOSQ_ERR_SUCCESS;
    }

    @Implementation
    protected static long new_intp() {
        return allocate(new int[1]);
    }

    @Implementation
    protected static void intp_assign(long in, int value) {
        Object cell = handles.get(in);
        if (cell instanceof int[]) {
            ((int[]) cell)[0] = value;
        }
    }

    @Implementation
    protected static int intp_value(long obj) {
        Object cell = handles.get(obj);
        return cell instanceof int[] ? ((int[]) cell)[0] : 0;
    }

    @Implementation
    protected static int mobimosquittopp_username_pw_set__SWIG_0(long ptr, mobimosquittopp obj, String username, String password) {
        Client c = client(ptr);
        if (c == null) {
            return MOSQ_ERR_INVAL;
        }
        c.username = username;
        c.password = password;
        return MOSQ_ERR_SUCCESS;
    }

    /** The certificates of the CA file are the only ones the broker's certificate may chain to. */
    @Implementation
    protected static int mobimosquittopp_tls_set__SWIG_4(long ptr, mobimosquittopp obj, String cafile) {
        Client c = client(ptr);
        if (c == null || cafile == null) {
            return MOSQ_ERR_INVAL;
        }
        try (InputStream in = new FileInputStream(cafile)) {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            int n = 0;
            for (Certificate ca : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                trusted.setCertificateEntry("ca" + n++, ca);
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            c.tls = context.getSocketFactory();
            return MOSQ_ERR_SUCCESS;
        } catch (Exception e) {
            return MOSQ_ERR_INVAL;
        }
    }

    /**
     * cert_reqs is SSL_VERIFY_NONE (0) or SSL_VERIFY_PEER (1). The stand-in always verifies the
     * broker (certificate chain and host name), as with 1, the value the app sets.
     */
    @Implementation
    protected static int mobimosquittopp_tls_opts_set__SWIG_2(long ptr, mobimosquittopp obj, int cert_reqs) {
        return client(ptr) == null || cert_reqs < 0 || cert_reqs > 1 ? MOSQ_ERR_INVAL : MOSQ_ERR_SUCCESS;
    }

    @Implementation
    protected static int mobimosquittopp_connect__SWIG_0(long ptr, mobimosquittopp obj, String host, int port, int keepalive) {
        Client c = client(ptr);
        if (c == null || host == null || port <= 0) {
            return MOSQ_ERR_INVAL;
        }
        c.host = host;
        c.port = port;
        c.keepalive = keepalive;
        return open(c);
    }

    @Implementation
    protected static int mobimosquittopp_reconnect(long ptr, mobimosquittopp obj) {
        Client c = client(ptr);
        if (c == null || c.host == null) {
            return MOSQ_ERR_INVAL;
        }
        return open(c);
    }

    @Implementation
    protected static int mobimosquittopp_disconnect(long ptr, mobimosquittopp obj) {
        final Client c = client(ptr);
        if (c == null) {
            return MOSQ_ERR_INVAL;
        }
        if (!c.connected()) {
            return MOSQ_ERR_NO_CONN;
        }
        try {
            c.paho.disconnect(0, null, new IMqttActionListener() {
                public void onSuccess(IMqttToken token) {
                    onDisconnect(c, MOSQ_ERR_SUCCESS);
                }

                public void onFailure(IMqttToken token, Throwable e) {
                    onDisconnect(c, MOSQ_ERR_CONN_LOST);
                }
            });
            return MOSQ_ERR_SUCCESS;
        } catch (MqttException e) {
            return MOSQ_ERR_NO_CONN;
        }
    }

    /** The network loop is the Paho client's: forcing it to stop closes the connection, with no callback. */
    @Implementation
    protected static int mobimosquittopp_loop_stop__SWIG_0(long ptr, mobimosquittopp obj, boolean force) {
        Client c = client(ptr);
        if (c == null || c.paho == null) {
            return MOSQ_ERR_INVAL;
        }
        // force is not looked at, so the connection is closed even when force is false; with
        // false, Mosquitto's loop_stop leaves closing the connection to an earlier disconnect and
        // only waits for its loop thread to end.
        stop(c);
        return MOSQ_ERR_SUCCESS;
    }

    /** The keep-alive itself is Paho's; this only tells whether the connection is up. */
    @Implementation
    protected static int mobimosquittopp_loop_misc(long ptr, mobimosquittopp obj) {
        Client c = client(ptr);
        if (c == null) {
            return MOSQ_ERR_INVAL;
        }
        return c.connected() ? MOSQ_ERR_SUCCESS : MOSQ_ERR_NO_CONN;
    }

    @Implementation
    protected static int mobimosquittopp_check_network_status(long ptr, mobimosquittopp obj) {
        Client c = client(ptr);
        if (c == null) {
            return MOSQ_ERR_INVAL;
        }
        return c.connected() ? NETWORK_ACTIVE : NETWORK_INACTIVE;
    }

    /** On success the message id is written to the cell at mid; on_publish brings it back when delivered. */
    @Implementation
    protected static int mobimosquittopp_publish__SWIG_0(long ptr, mobimosquittopp obj, long mid, String topic, int payload_len,
            byte[] payload, int qos, boolean retain) {
        Client c = client(ptr);
        if (c == null || topic == null || payload_len < 0 || (payload_len > 0 && payload == null)
                || (payload != null && payload_len > payload.length)) {
            return MOSQ_ERR_INVAL;
        }
        if (c.paho == null) {
            return MOSQ_ERR_NO_CONN;
        }
        byte[] bytes = new byte[payload_len];
        if (payload_len > 0) {
            System.arraycopy(payload, 0, bytes, 0, payload_len);
        }
        try {
            IMqttDeliveryToken token = c.paho.publish(topic, bytes, qos, retain);
            intp_assign(mid, token.getMessageId());
            return MOSQ_ERR_SUCCESS;
        } catch (IllegalArgumentException e) {
            return MOSQ_ERR_INVAL;
        } catch (MqttException e) {
            return MOSQ_ERR_NO_CONN;
        }
    }

    @Implementation
    protected static int mobimosquittopp_subscribe__SWIG_0(long ptr, mobimosquittopp obj, long mid, String sub, int qos) {
        final Client c = client(ptr);
        if (c == null || sub == null || qos < 0 || qos > 2) {
            return MOSQ_ERR_INVAL;
        }
        if (c.paho == null) {
            return MOSQ_ERR_NO_CONN;
        }
        // Unlike mosquitto_subscribe, which takes one pattern and reads "/" as the separator
        // between its levels, a filter such as a/b is subscribed here as two one-level topics, a
        // and b.
        try {
            // the app hands several topics in one string, joined with "/"; each is subscribed
            String[] topics = sub.split("/");
            int[] levels = new int[topics.length];
            Arrays.fill(levels, qos);
            IMqttToken token = c.paho.subscribe(topics, levels, null, new IMqttActionListener() {
                public void onSuccess(IMqttToken token) {
                    int[] granted = token.getGrantedQos();
                    long grantedQos = allocate(granted);
                    try {
                        mobimosquittopp director = c.director();
                        if (director != null) {
                            mobimosquittoJNI.SwigDirector_mobimosquittopp_on_subscribe(director, token.getMessageId(),
                                    granted.length, grantedQos);
                        }
                    } finally {
                        handles.remove(grantedQos);
                    }
                }

                // A failed subscription reaches the director with no callback at all, while
                // Mosquitto passes every SUBACK it gets on to on_subscribe.
                public void onFailure(IMqttToken token, Throwable e) {
                }
            });
            intp_assign(mid, token.getMessageId());
            return MOSQ_ERR_SUCCESS;
        } catch (IllegalArgumentException e) {
            return MOSQ_ERR_INVAL;
        } catch (MqttException e) {
            return MOSQ_ERR_NO_CONN;
        }
    }

    @Implementation
    protected static int mobimosquittopp_unsubscribe(long ptr, mobimosquittopp obj, long mid, String sub) {
        final Client c = client(ptr);
        if (c == null || sub == null) {
            return MOSQ_ERR_INVAL;
        }
        if (c.paho == null) {
            return MOSQ_ERR_NO_CONN;
        }
        try {
            // As in subscribe, "/" splits the string into separate topics to drop, while
            // Mosquitto's unsubscribe reads it as the level separator of a single filter.
            IMqttToken token = c.paho.unsubscribe(sub.split("/"), null, new IMqttActionListener() {
                public void onSuccess(IMqttToken token) {
                    mobimosquittopp director = c.director();
                    if (director != null) {
                        mobimosquittoJNI.SwigDirector_mobimosquittopp_on_unsubscribe(director, token.getMessageId());
                    }
                }

                public void onFailure(IMqttToken token, Throwable e) {
                }
            });
            intp_assign(mid, token.getMessageId());
            return MOSQ_ERR_SUCCESS;
        } catch (IllegalArgumentException e) {
            return MOSQ_ERR_INVAL;
        } catch (MqttException e) {
            return MOSQ_ERR_NO_CONN;
        }
    }

    /**
     * Like mosquitto_connect, this returns once the TCP connection and the TLS handshake are up, or
     * with the error; the broker's CONNACK then comes as on_connect, after this call has returned.
     */
    private static int open(final Client c) {
        stop(c);
        final CompletableFuture<Integer> up = new CompletableFuture<Integer>();
        final CountDownLatch returned = new CountDownLatch(1);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(c.cleanSession);
        options.setKeepAliveInterval(c.keepalive);
        options.setConnectionTimeout(CONNECT_TIMEOUT_SECONDS);
        if (c.username != null) {
            options.setUserName(c.username);
            if (c.password != null) {
                options.setPassword(c.password.toCharArray());
            }
        }
        String scheme = "tcp://";
        if (c.tls != null) {
            scheme = "ssl://";
            options.setSocketFactory(new HandshakeSignal(c.tls, up));
        }
        try {
            c.paho = new MqttAsyncClient(scheme + c.host + ":" + c.port, c.id, new MemoryPersistence());
            c.paho.setCallback(new Events(c));
            c.paho.connect(options, null, new IMqttActionListener() {
                public void onSuccess(IMqttToken token) {
                    // without TLS there is no handshake to wait for
                    up.complete(MOSQ_ERR_SUCCESS);
                    await(returned);
                    mobimosquittopp director = c.director();
                    if (director != null) {
                        mobimosquittoJNI.SwigDirector_mobimosquittopp_on_connect(director, MOSQ_ERR_SUCCESS);
                    }
                }

                public void onFailure(IMqttToken token, Throwable e) {
                    int reason = e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1;
                    // Paho's reason codes 1 to 5 are the broker's CONNACK return codes
                    if (reason >= 1 && reason <= 5) {
                        up.complete(MOSQ_ERR_SUCCESS);
                        await(returned);
                        mobimosquittopp director = c.director();
                        if (director != null) {
                            mobimosquittoJNI.SwigDirector_mobimosquittopp_on_connect(director, reason);
                        }
                    } else if (!up.complete(errorCode(e))) {
                        // the connection was up and broke before CONNACK
                        await(returned);
                        onDisconnect(c, MOSQ_ERR_CONN_LOST);
                    }
                }
            });
            return up.get(CONNECT_TIMEOUT_SECONDS + 5, TimeUnit.SECONDS);
        } catch (IllegalArgumentException e) {
            return MOSQ_ERR_INVAL;
        } catch (MqttException e) {
            return errorCode(e);
        } catch (Exception e) {
            return MOSQ_ERR_ERRNO;
        } finally {
            returned.countDown();
        }
    }

    /** Ends the client's connection without DISCONNECT and without callbacks, as closing its socket does. */
    private static void stop(Client c) {
        MqttAsyncClient paho = c.paho;
        c.paho = null;
        if (paho != null) {
            paho.setCallback(null);
            try {
                paho.disconnectForcibly(0, 1000);
            } catch (MqttException e) {
                // not connected
            }
            try {
                paho.close();
            } catch (MqttException e) {
                // already closed
            }
        }
    }

    private static int errorCode(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof SSLException) {
                return MOSQ_ERR_TLS;
            }
            if (cause instanceof UnknownHostException) {
                return MOSQ_ERR_EAI;
            }
        }
        return MOSQ_ERR_ERRNO;
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void onDisconnect(Client c, int rc) {
        mobimosquittopp director = c.director();
        if (director != null) {
            mobimosquittoJNI.SwigDirector_mobimosquittopp_on_disconnect(director, rc);
        }
    }

    /** The broker's events for one client, handed to its director like the native network loop does. */
    private static final class Events implements MqttCallback {
        private final Client c;

        Events(Client c) {
            this.c = c;
        }

        public void connectionLost(Throwable cause) {
            onDisconnect(c, MOSQ_ERR_CONN_LOST);
        }

        public void messageArrived(String topic, MqttMessage message) {
            mobimosquittopp director = c.director();
            if (director != null) {
                byte[] payload = message.getPayload();
                mobimosquittoJNI.SwigDirector_mobimosquittopp_on_message(director, message.getId(), topic, payload,
                        payload.length, message.isRetained());
            }
        }

        public void deliveryComplete(IMqttDeliveryToken token) {
            mobimosquittopp director = c.director();
            if (director != null) {
                mobimosquittoJNI.SwigDirector_mobimosquittopp_on_publish(director, token.getMessageId());
            }
        }
    }

    /** Tells connect that the TLS handshake is done (the TCP connection and the handshake are up). */
    private static final class HandshakeSignal extends SSLSocketFactory {
        private final SSLSocketFactory factory;
        private final CompletableFuture<Integer> up;

        HandshakeSignal(SSLSocketFactory factory, CompletableFuture<Integer> up) {
            this.factory = factory;
            this.up = up;
        }

        private Socket signal(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).addHandshakeCompletedListener(event -> up.complete(MOSQ_ERR_SUCCESS));
            }
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return signal(factory.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return signal(factory.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return signal(factory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return signal(factory.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return signal(factory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return signal(factory.createSocket(address, port, localAddress, localPort));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return factory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }
    }
}
