/*
 * Declares the native functions behind the wrapper classes and the Java callbacks that forward
 * events to a mobimosquittopp object. Instance operations take the object's native address as a
 * long together with the Java object itself. Operations such as connect, publish and subscribe
 * return an int, while the new_ calls return a new address. Overloads suffixed __SWIG_0, __SWIG_1
 * and so on share a name and drop trailing arguments one at a time. The static initializer calls
 * swig_module_init when the class is first used, so the native library defining these functions
 * has to be loaded beforehand. The SwigDirector_ methods run the other way: each hands its
 * arguments to the matching on_ method of obj.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

public class mobimosquittoJNI {

    /**
     * Takes only the address and no Java object, unlike the mobimosquittopp_ operations below.
     */
    public final static native void delete_mobimosquittopp(long ptr);

    public final static native String connack_string(int connack_code);

    /**
     * Returns a raw address; mobimosquitto.copy_intp wraps it, or returns null when it is 0.
     */
    public final static native long copy_intp(int arg3);

    public final static native void delete_intp(long obj);

    public final static native void intp_assign(long in,int value);

    public final static native int intp_value(long obj);

    public final static native int lib_cleanup();

    public final static native int lib_init();

    /**
     * Each long is the address of an int holder unwrapped by mobimosquitto.lib_version; a null
     * holder arrives as 0.
     */
    public final static native int lib_version(long obj, long obj1, long obj2);

    public final static native long new_intp();

    public final static native String strerror(int mosq_errno);

    /**
     * obj and obj1 are the addresses of the SWIGTYPE_p_p_p_char and SWIGTYPE_p_int holders given
     * to mobimosquitto.sub_topic_tokenise.
     */
    public final static native int sub_topic_tokenise(String subtopic, long obj, long obj1);

    public final static native int sub_topic_tokens_free(long obj, int count);

    /**
     * obj is the address of a SWIGTYPE_p_bool holder, or 0 when mobimosquitto received null.
     */
    public final static native int topic_matches_sub(String sub, String topic, long obj);

    /**
     * Unlike the operations that follow, this call and the next take the Java object first and the
     * address second, so the argument order must not be copied from them.
     */
    public final static native void mobimosquittopp_change_ownership(mobimosquittopp obj, long cptr, boolean take_or_release);

    public final static native void mobimosquittopp_director_connect(mobimosquittopp obj, long cptr, boolean mem_own, boolean weak_global);

    /**
     * From here through the on_unsubscribe pair, every instance call takes the address first and
     * the Java object second.
     */
    public final static native int mobimosquittopp_destroy(long ptr, mobimosquittopp obj);

    public final static native int mobimosquittopp_check_network_status(long ptr, mobimosquittopp obj);

    public final static native int mobimosquittopp_loop_misc(long ptr, mobimosquittopp obj);

    /**
     * loop has three arities: timeout with max_packets, timeout only, or neither.
     */
    public final static native int mobimosquittopp_loop__SWIG_0(long ptr, mobimosquittopp obj, int timeout,int max_packets);

    public final static native int mobimosquittopp_loop__SWIG_1(long ptr, mobimosquittopp obj, int timeout);

    public final static native int mobimosquittopp_loop__SWIG_2(long ptr, mobimosquittopp obj);

    public final static native int mobimosquittopp_loop_start(long ptr, mobimosquittopp obj);

    public final static native int mobimosquittopp_loop_stop__SWIG_0(long ptr, mobimosquittopp obj, boolean force);

    public final static native int mobimosquittopp_loop_stop__SWIG_1(long ptr, mobimosquittopp obj);

    public final static native int mobimosquittopp_loop_write__SWIG_0(long ptr, mobimosquittopp obj, int max_packets);

    public final static native int mobimosquittopp_loop_write__SWIG_1(long ptr, mobimosquittopp obj);

    /**
     * payload_len travels separately from payload, and nothing on the Java side compares it with
     * payload.length. The long after obj is a separate argument, not the object address ptr.
     */
    public final static native int mobimosquittopp_publish__SWIG_0(long ptr, mobimosquittopp obj,long arg, String topic, int payload_len,
            byte[] payload, int qos, boolean retain);

    public final static native int mobimosquittopp_publish__SWIG_1(long ptr, mobimosquittopp obj, long arg, String topic, int payload_len,
            byte[] payload, int qos);

    public final static native int mobimosquittopp_publish__SWIG_2(long ptr, mobimosquittopp obj,long arg, String topic, int payload_len,
            byte[] payload);

    /**
     * From here the payload array itself is dropped, so _3 sends a length with no bytes and _4
     * sends only the topic.
     */
    public final static native int mobimosquittopp_publish__SWIG_3(long ptr, mobimosquittopp obj,long arg, String topic, int payload_len);

    public final static native int mobimosquittopp_publish__SWIG_4(long ptr, mobimosquittopp obj,long arg, String topic);

    public final static native int mobimosquittopp_reconnect(long ptr, mobimosquittopp obj);

    /**
     * qos is the only trailing argument that _1 drops.
     */
    public final static native int mobimosquittopp_subscribe__SWIG_0(long ptr, mobimosquittopp obj,long arg, String sub,int qos);

    public final static native int mobimosquittopp_subscribe__SWIG_1(long ptr, mobimosquittopp obj, long arg, String sub);

    public final static native int mobimosquittopp_tls_opts_set__SWIG_0(long ptr, mobimosquittopp obj, int cert_reqs,String tls_version,
            String ciphers);

    public final static native int mobimosquittopp_tls_opts_set__SWIG_1(long ptr, mobimosquittopp obj, int cert_reqs,String tls_version);

    public final static native int mobimosquittopp_tls_opts_set__SWIG_2(long ptr, mobimosquittopp obj, int cert_reqs);

    /**
     * tls_set is trimmed from the end as well: _0 takes the extra long after keyfile, and _4 takes
     * only cafile.
     */
    public final static native int mobimosquittopp_tls_set__SWIG_0(long ptr, mobimosquittopp obj, String cafile, String capath,
            String certfile, String keyfile,long arg);

    public final static native int mobimosquittopp_tls_set__SWIG_1(long ptr, mobimosquittopp obj, String cafile, String capath,
            String certfile, String keyfile);

    public final static native int mobimosquittopp_tls_set__SWIG_2(long ptr, mobimosquittopp obj, String cafile, String capath,
            String certfile);

    public final static native int mobimosquittopp_tls_set__SWIG_3(long ptr, mobimosquittopp obj, String cafile, String capath);

    public final static native int mobimosquittopp_tls_set__SWIG_4(long ptr, mobimosquittopp obj, String cafile);

    public final static native int mobimosquittopp_unsubscribe(long ptr, mobimosquittopp obj, long arg, String sub);

    public final static native int mobimosquittopp_username_pw_set__SWIG_0(long ptr, mobimosquittopp obj, String username,String password);

    public final static native int mobimosquittopp_username_pw_set__SWIG_1(long ptr, mobimosquittopp obj, String username);

    /**
     * Returns the address of a new native object rather than an int result; _1 drops
     * clean_session, and _2 drops id as well.
     */
    public final static native long new_mobimosquittopp__SWIG_0(String id, boolean clean_session);

    public final static native long new_mobimosquittopp__SWIG_1(String id);

    public final static native long new_mobimosquittopp__SWIG_2();

    /**
     * connect and connect_async have the same three overloads, with host, port and keepalive
     * trimmed from the right.
     */
    public final static native int mobimosquittopp_connect__SWIG_0(long ptr, mobimosquittopp obj, String host, int port, int keepalive);

    public final static native int mobimosquittopp_connect__SWIG_1(long ptr, mobimosquittopp obj, String host, int port);

    public final static native int mobimosquittopp_connect__SWIG_2(long ptr, mobimosquittopp obj, String host);

    public final static native int mobimosquittopp_connect_async__SWIG_0(long ptr, mobimosquittopp obj, String host, int port, int keepalive);

    public final static native int mobimosquittopp_connect_async__SWIG_1(long ptr, mobimosquittopp obj, String host, int port);

    public final static native int mobimosquittopp_connect_async__SWIG_2(long ptr, mobimosquittopp obj, String host);

    public final static native int mobimosquittopp_disconnect(long ptr, mobimosquittopp obj);

    /**
     * Each on_ event has a twin with the SwigExplicitmobimosquittopp suffix and identical
     * parameters, and every one returns void.
     */
    public final static native void mobimosquittopp_on_connect(long ptr, mobimosquittopp obj, int rc);

    public final static native void mobimosquittopp_on_connectSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj, int rc);

    public final static native void mobimosquittopp_on_disconnect(long ptr, mobimosquittopp obj, int rc);

    public final static native void mobimosquittopp_on_disconnectSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj, int rc);

    public final static native void mobimosquittopp_on_error(long ptr, mobimosquittopp obj);

    public final static native void mobimosquittopp_on_errorSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj);

    /**
     * The log text arrives as a byte array rather than a String, so no character decoding takes
     * place in this class.
     */
    public final static native  void mobimosquittopp_on_log(long ptr, mobimosquittopp obj, int level, byte[] str);

    public final static native void mobimosquittopp_on_logSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj, int level, byte[] str);

    public final static native void mobimosquittopp_on_reconnect(long ptr, mobimosquittopp obj, int rc);

    public final static native void mobimosquittopp_on_reconnectSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj, int rc);

    /**
     * payloadlen is passed next to payload, as it is with publish.
     */
    public final static native void mobimosquittopp_on_message(long ptr, mobimosquittopp obj, int mid, String topic,
            byte[] payload, int payloadlen, boolean retain);

    public final static native void mobimosquittopp_on_messageSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj, int mid,
            String topic, byte[] payload, int payloadlen, boolean retain);

    public final static native void mobimosquittopp_on_publish(long ptr, mobimosquittopp obj, int mid);

    public final static native void mobimosquittopp_on_publishSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj, int mid);

    /**
     * granted_qos is a raw address here, and the director path below wraps it before it reaches
     * Java code.
     */
    public final static native void mobimosquittopp_on_subscribe(long ptr, mobimosquittopp obj, int mid, int qos_count,
            long granted_qos);

    public final static native void mobimosquittopp_on_subscribeSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj,int mid,
            int qos_count, long granted_qos);

    public final static native void mobimosquittopp_on_unsubscribe(long ptr, mobimosquittopp obj,int mid);

    public final static native void mobimosquittopp_on_unsubscribeSwigExplicitmobimosquittopp(long ptr, mobimosquittopp obj,int mid);

    /**
     * These six take no address and no Java object, so they do not depend on any mobimosquittopp
     * instance.
     */
    public final static native String mobimosquittopp_get_http_idn();

    public final static native String mobimosquittopp_get_mq_val();

    public final static native String mobimosquittopp_generateKey();

    public final static native String mobimosquittopp_get_http_val_linux();

    public final static native String mobimosquittopp_get_mq_val_linux();

    public final static native String mobimosquittopp_get_http_val();

    static {
        // Runs once, during class initialization, before any other static method of this class
        // executes. If the native side is not linked yet, this throws UnsatisfiedLinkError and the
        // class stays unusable afterwards.
        swig_module_init();
    }

    private final static native void swig_module_init();

    /**
     * Forwards rc unchanged. obj must be non-null, or the call throws NullPointerException, and
     * the same holds for every SwigDirector_ method below.
     */
    public static void SwigDirector_mobimosquittopp_on_connect(mobimosquittopp obj, int rc) {
        obj.on_connect(rc);
    }

    public static void SwigDirector_mobimosquittopp_on_disconnect(mobimosquittopp obj, int rc) {
        obj.on_disconnect(rc);
    }

    public static void SwigDirector_mobimosquittopp_on_error(mobimosquittopp obj) {
        obj.on_error();
    }

    /**
     * level and the raw bytes pass straight through, with no copying or decoding here.
     */
    public static void SwigDirector_mobimosquittopp_on_log(mobimosquittopp obj, int level, byte[] str) {
        obj.on_log(level, str);
    }

    public static void SwigDirector_mobimosquittopp_on_reconnect(mobimosquittopp obj, int rc) {
        obj.on_reconnect(rc);
    }

    public static void SwigDirector_mobimosquittopp_on_message(mobimosquittopp obj, int mid, String topic, byte[] payload,
            int payloadlen, boolean retain) {
        // All five values pass through unchanged, and payloadlen is not checked against
        // payload.length.
        obj.on_message(mid, topic, payload, payloadlen, retain);
    }

    public static void SwigDirector_mobimosquittopp_on_publish(mobimosquittopp obj, int mid) {
        obj.on_publish(mid);
    }

    public static void SwigDirector_mobimosquittopp_on_subscribe(mobimosquittopp obj, int mid, int qos_count, long granted_qos) {
        // An address of 0 reaches on_subscribe as null, and any other value is wrapped in a new
        // SWIGTYPE_p_int. For example, granted_qos 0 gives null, while a non-zero value gives a
        // holder whose getCPtr returns that same value.
        obj.on_subscribe(mid, qos_count, (granted_qos == 0) ? null : new SWIGTYPE_p_int(granted_qos, false));
    }

    public static void SwigDirector_mobimosquittopp_on_unsubscribe(mobimosquittopp obj, int mid) {
        // Forwards only the message id, since no other data comes with an unsubscribe event.
        obj.on_unsubscribe(mid);
    }

}
