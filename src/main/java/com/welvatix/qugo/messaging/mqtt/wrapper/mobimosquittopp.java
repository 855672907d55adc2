/*
 * Wraps a native client object in a Java class whose methods forward to static native methods in
 * mobimosquittoJNI, passing the stored native address and the Java instance on each call. A
 * constructor creates the native object, takes ownership of it and registers this instance so that
 * native event callbacks can reach on_* methods a subclass overrides. The connect, loop, publish,
 * subscribe, TLS and credential methods return the native int result unchanged, and the static
 * string getters need no instance. delete frees the native object at most once, and after it every
 * instance method passes address 0.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

public class mobimosquittopp {
	  /**
	   * Address of the native object; 0 means no object is attached, either after delete or when
	   * getCPtr is given null.
	   */
	  private long swigCPtr;
	  /**
	   * True when this Java object must free the native object in delete; the ownership methods
	   * and swigDirectorDisconnect change it.
	   */
	  protected boolean swigCMemOwn;

	  protected mobimosquittopp(long cPtr, boolean cMemoryOwn) {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }

	  /**
	   * Maps a null reference to address 0 instead of throwing, so callers can pass an absent
	   * wrapper to native code.
	   */
	  protected static long getCPtr(mobimosquittopp obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  /**
	   * Runs delete when the collector reclaims the wrapper, so an owned native object is freed
	   * even if no caller invoked delete; the annotation silences the deprecation warning on
	   * finalize.
	   */
	  @SuppressWarnings("deprecation")
	  protected void finalize() {
	    delete();
	  }

	  /**
	   * Synchronized and idempotent: the first call frees the native object only if owned, and
	   * each call zeroes the pointer, so a later call, such as finalize after an explicit delete,
	   * finds 0 and does nothing.
	   */
	  public synchronized void delete() {
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        // Ownership is dropped before the native free, so a re-entrant delete cannot free the
	        // same object twice.
	        swigCMemOwn = false;
	        mobimosquittoJNI.delete_mobimosquittopp(swigCPtr);
	      }
	      // Cleared even when the object is not owned, which detaches this wrapper without freeing
	      // the native side.
	      swigCPtr = 0;
	    }
	  }

	  /**
	   * These static getters need no native instance and return whatever string the native
	   * function produces.
	   */
	  public static String generateKey() {
	    return mobimosquittoJNI.mobimosquittopp_generateKey();
	  }

	  public static String get_http_idn() {
	    return mobimosquittoJNI.mobimosquittopp_get_http_idn();
	  }

	  public static String get_http_val() {
	    return mobimosquittoJNI.mobimosquittopp_get_http_val();
	  }

	  public static String get_http_val_linux() {
	    return mobimosquittoJNI.mobimosquittopp_get_http_val_linux();
	  }

	  public static String get_mq_val() {
	    return mobimosquittoJNI.mobimosquittopp_get_mq_val();
	  }

	  public static String get_mq_val_linux() {
	    return mobimosquittoJNI.mobimosquittopp_get_mq_val_linux();
	  }

	  /**
	   * Like every instance method below, passes swigCPtr and this to the native function and
	   * returns its int unchanged; after delete the pointer passed is 0.
	   */
	  public  int check_network_status() {
	    return mobimosquittoJNI.mobimosquittopp_check_network_status(swigCPtr, this);
	  }

	  /**
	   * Each shorter overload calls its own native entry point, so the omitted port and keepalive
	   * are filled in on the native side, not here.
	   */
	  public  int connect(String host) {
	    return mobimosquittoJNI.mobimosquittopp_connect__SWIG_2(swigCPtr, this, host);
	  }

	  public  int connect(String host, int port) {
	    return mobimosquittoJNI.mobimosquittopp_connect__SWIG_1(swigCPtr, this, host, port);
	  }

	  public  int connect(String host, int port, int keepalive) {
	    return mobimosquittoJNI.mobimosquittopp_connect__SWIG_0(swigCPtr, this, host, port, keepalive);
	  }

	  /**
	   * Same overload pattern as connect, through separate native entry points.
	   */
	  public  int connect_async(String host) {
	    return mobimosquittoJNI.mobimosquittopp_connect_async__SWIG_2(swigCPtr, this, host);
	  }

	  public  int connect_async(String host, int port) {
	    return mobimosquittoJNI.mobimosquittopp_connect_async__SWIG_1(swigCPtr, this, host, port);
	  }

	  public  int connect_async(String host, int port, int keepalive) {
	    return mobimosquittoJNI.mobimosquittopp_connect_async__SWIG_0(swigCPtr, this, host, port, keepalive);
	  }

	  public  int destroy() {
	    return mobimosquittoJNI.mobimosquittopp_destroy(swigCPtr, this);
	  }

	  public  int disconnect() {
	    return mobimosquittoJNI.mobimosquittopp_disconnect(swigCPtr, this);
	  }

	  /**
	   * Omitted timeout and max_packets are left to the native entry point of each overload.
	   */
	  public  int loop() {
	    return mobimosquittoJNI.mobimosquittopp_loop__SWIG_2(swigCPtr, this);
	  }

	  public  int loop(int timeout) {
	    return mobimosquittoJNI.mobimosquittopp_loop__SWIG_1(swigCPtr, this, timeout);
	  }

	  public  int loop(int timeout, int max_packets) {
	    return mobimosquittoJNI.mobimosquittopp_loop__SWIG_0(swigCPtr, this, timeout, max_packets);
	  }

	  public  int loop_misc() {
	    return mobimosquittoJNI.mobimosquittopp_loop_misc(swigCPtr, this);
	  }

	  public  int loop_start() {
	    return mobimosquittoJNI.mobimosquittopp_loop_start(swigCPtr, this);
	  }

	  /**
	   * Without the force argument, the native default for forcing the stop applies.
	   */
	  public  int loop_stop() {
	    return mobimosquittoJNI.mobimosquittopp_loop_stop__SWIG_1(swigCPtr, this);
	  }

	  public  int loop_stop(boolean force) {
	    return mobimosquittoJNI.mobimosquittopp_loop_stop__SWIG_0(swigCPtr, this, force);
	  }

	  public  int loop_write() {
	    return mobimosquittoJNI.mobimosquittopp_loop_write__SWIG_1(swigCPtr, this);
	  }

	  public  int loop_write(int max_packets) {
	    return mobimosquittoJNI.mobimosquittopp_loop_write__SWIG_0(swigCPtr, this, max_packets);
	  }

	  /**
	   * Dispatch rule shared by all on_* methods: an exact mobimosquittopp instance uses the
	   * ordinary native call, while a subclass instance uses the SwigExplicit variant, which runs
	   * the native base behaviour directly, so a subclass override that calls super is not routed
	   * back into itself.
	   */
	  public  void on_connect(int rc) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_connect(swigCPtr, this, rc); else mobimosquittoJNI.mobimosquittopp_on_connectSwigExplicitmobimosquittopp(swigCPtr, this, rc);
	  }

	  public  void on_disconnect(int rc) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_disconnect(swigCPtr, this, rc); else mobimosquittoJNI.mobimosquittopp_on_disconnectSwigExplicitmobimosquittopp(swigCPtr, this, rc);
	  }

	  public  void on_error() {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_error(swigCPtr, this); else mobimosquittoJNI.mobimosquittopp_on_errorSwigExplicitmobimosquittopp(swigCPtr, this);
	  }

	  /**
	   * The log text arrives as a raw byte array rather than a String.
	   */
	  public  void on_log(int level, byte[] str) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_log(swigCPtr, this, level, str); else mobimosquittoJNI.mobimosquittopp_on_logSwigExplicitmobimosquittopp(swigCPtr, this, level, str);
	  }

	  public  void on_message(int mid, String topic, byte[] payload, int qos, boolean retain) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_message(swigCPtr, this, mid, topic, payload, qos, retain); else mobimosquittoJNI.mobimosquittopp_on_messageSwigExplicitmobimosquittopp(swigCPtr, this, mid, topic, payload, qos, retain);
	  }

	  public  void on_publish(int mid) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_publish(swigCPtr, this, mid); else mobimosquittoJNI.mobimosquittopp_on_publishSwigExplicitmobimosquittopp(swigCPtr, this, mid);
	  }

	  public   void on_reconnect(int rc) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_reconnect(swigCPtr, this, rc); else mobimosquittoJNI.mobimosquittopp_on_reconnectSwigExplicitmobimosquittopp(swigCPtr, this, rc);
	  }

	  /**
	   * granted_qos is handed over as a native int pointer, with qos_count giving how many entries
	   * it holds.
	   */
	  public  void on_subscribe(int mid, int qos_count, SWIGTYPE_p_int granted_qos) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_subscribe(swigCPtr, this, mid, qos_count, SWIGTYPE_p_int.getCPtr(granted_qos)); else mobimosquittoJNI.mobimosquittopp_on_subscribeSwigExplicitmobimosquittopp(swigCPtr, this, mid, qos_count, SWIGTYPE_p_int.getCPtr(granted_qos));
	  }

	  public  void on_unsubscribe(int mid) {
	    if (getClass() == mobimosquittopp.class) mobimosquittoJNI.mobimosquittopp_on_unsubscribe(swigCPtr, this, mid); else mobimosquittoJNI.mobimosquittopp_on_unsubscribeSwigExplicitmobimosquittopp(swigCPtr, this, mid);
	  }

	  /**
	   * mid is unwrapped to its native address; payloadlen travels separately from payload, and
	   * nothing here checks that they agree.
	   */
	  public  int publish(SWIGTYPE_p_int mid, String topic, int payloadlen, byte[] payload, int qos, boolean retain) {
	    return mobimosquittoJNI.mobimosquittopp_publish__SWIG_0(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), topic, payloadlen, payload, qos, retain);
	  }

	  public  int publish(SWIGTYPE_p_int mid, String topic, int payloadlen, byte[] payload, int qos) {
	    return mobimosquittoJNI.mobimosquittopp_publish__SWIG_1(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), topic, payloadlen, payload, qos);
	  }

	  public  int publish(SWIGTYPE_p_int mid, String topic, int payloadlen, byte[] payload) {
	    return mobimosquittoJNI.mobimosquittopp_publish__SWIG_2(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), topic, payloadlen, payload);
	  }

	  /**
	   * Reuses the qos-taking native entry with payloadlen 0 and a null array, e.g. publish(mid,
	   * topic, 1) forwards topic, 0, null and 1.
	   */
	  public  int publish(SWIGTYPE_p_int mid, String topic, int qos) {
	    return mobimosquittoJNI.mobimosquittopp_publish__SWIG_1(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), topic, 0, null, qos);
	  }

	  /**
	   * Has its own native entry point, so qos and payload are left to that entry's defaults.
	   */
	  public  int publish(SWIGTYPE_p_int mid, String topic) {
	    return mobimosquittoJNI.mobimosquittopp_publish__SWIG_4(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), topic);
	  }

	  public  int reconnect() {
	    return mobimosquittoJNI.mobimosquittopp_reconnect(swigCPtr, this);
	  }

	  public  int subscribe(SWIGTYPE_p_int mid, String sub, int qos) {
	    return mobimosquittoJNI.mobimosquittopp_subscribe__SWIG_0(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), sub, qos);
	  }

	  /**
	   * Without qos, the level is left to the native entry point.
	   */
	  public  int subscribe(SWIGTYPE_p_int mid, String sub) {
	    return mobimosquittoJNI.mobimosquittopp_subscribe__SWIG_1(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), sub);
	  }

	  public  int tls_opts_set(int cert_reqs, String tls_version, String ciphers) {
	    return mobimosquittoJNI.mobimosquittopp_tls_opts_set__SWIG_0(swigCPtr, this, cert_reqs, tls_version, ciphers);
	  }

	  public  int tls_opts_set(int cert_reqs, String tls_version) {
	    return mobimosquittoJNI.mobimosquittopp_tls_opts_set__SWIG_1(swigCPtr, this, cert_reqs, tls_version);
	  }

	  public  int tls_opts_set(int cert_reqs) {
	    return mobimosquittoJNI.mobimosquittopp_tls_opts_set__SWIG_2(swigCPtr, this, cert_reqs);
	  }

	  /**
	   * Only the native address of pw_callback is passed; the wrapper itself is not called from
	   * Java here.
	   */
	  public  int tls_set(String cafile, String capath, String certfile, String keyfile, SWIGTYPE_p_f_p_char_int_int_p_void__int pw_callback) {
	    return mobimosquittoJNI.mobimosquittopp_tls_set__SWIG_0(swigCPtr, this, cafile, capath, certfile, keyfile, SWIGTYPE_p_f_p_char_int_int_p_void__int.getCPtr(pw_callback));
	  }

	  public  int tls_set(String cafile, String capath, String certfile, String keyfile) {
	    return mobimosquittoJNI.mobimosquittopp_tls_set__SWIG_1(swigCPtr, this, cafile, capath, certfile, keyfile);
	  }

	  public  int tls_set(String cafile, String capath, String certfile) {
	    return mobimosquittoJNI.mobimosquittopp_tls_set__SWIG_2(swigCPtr, this, cafile, capath, certfile);
	  }

	  public  int tls_set(String cafile, String capath) {
	    return mobimosquittoJNI.mobimosquittopp_tls_set__SWIG_3(swigCPtr, this, cafile, capath);
	  }

	  public  int tls_set(String cafile) {
	    return mobimosquittoJNI.mobimosquittopp_tls_set__SWIG_4(swigCPtr, this, cafile);
	  }

	  public  int unsubscribe(SWIGTYPE_p_int mid, String sub) {
	    return mobimosquittoJNI.mobimosquittopp_unsubscribe(swigCPtr, this, SWIGTYPE_p_int.getCPtr(mid), sub);
	  }

	  public  int username_pw_set(String username, String password) {
	    return mobimosquittoJNI.mobimosquittopp_username_pw_set__SWIG_0(swigCPtr, this, username, password);
	  }

	  /**
	   * The single-argument overload omits the password, leaving it to the native entry point.
	   */
	  public  int username_pw_set(String username) {
	    return mobimosquittoJNI.mobimosquittopp_username_pw_set__SWIG_1(swigCPtr, this, username);
	  }

	  /**
	   * Order matters: this(...) must first store the new native address and set ownership true,
	   * because director_connect then registers this object under that address so native callbacks
	   * reach Java overrides of the on_* methods.
	   */
	  public mobimosquittopp(String id, boolean clean_session) {
	    this(mobimosquittoJNI.new_mobimosquittopp__SWIG_0(id, clean_session), true);
	    mobimosquittoJNI.mobimosquittopp_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  /**
	   * Same two steps, with clean_session left to the native entry point.
	   */
	  public mobimosquittopp(String id) {
	    this(mobimosquittoJNI.new_mobimosquittopp__SWIG_1(id), true);
	    mobimosquittoJNI.mobimosquittopp_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  /**
	   * Same two steps, with both id and clean_session left to the native entry point.
	   */
	  public mobimosquittopp() {
	    this(mobimosquittoJNI.new_mobimosquittopp__SWIG_2(), true);
	    mobimosquittoJNI.mobimosquittopp_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  /**
	   * After this, delete only zeroes the pointer and never frees the native object; the native
	   * side is told through change_ownership with false.
	   */
	  public void swigReleaseOwnership() {
	    swigCMemOwn = false;
	    mobimosquittoJNI.mobimosquittopp_change_ownership(this, swigCPtr, false);
	  }

	  /**
	   * Reverse of swigReleaseOwnership: a later delete or finalize frees the native object.
	   */
	  public void swigTakeOwnership() {
	    swigCMemOwn = true;
	    mobimosquittoJNI.mobimosquittopp_change_ownership(this, swigCPtr, true);
	  }

	  /**
	   * Clears ownership before calling delete, so this detaches the wrapper by zeroing its
	   * pointer without freeing the native object.
	   */
	  protected void swigDirectorDisconnect() {
	    swigCMemOwn = false;
	    delete();
	  }
	}
