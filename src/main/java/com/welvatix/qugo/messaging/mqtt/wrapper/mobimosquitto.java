/*
 * Static entry points that turn typed pointer holders into raw addresses and pass them, with plain
 * ints and strings, to the matching native methods in mobimosquittoJNI. Arguments go through
 * getCPtr, so a null holder reaches native code as address 0. Results that are addresses come back
 * wrapped in a new SWIGTYPE_p_int, or as null when the address is 0. No state is kept here, and
 * each call stands on its own.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

public class mobimosquitto {
  public static String connack_string(int connack_code) {
    return mobimosquittoJNI.connack_string(connack_code);
  }

  public static SWIGTYPE_p_int copy_intp(int value) {
    long cPtr = mobimosquittoJNI.copy_intp(value);
    // An address of 0 becomes null rather than a holder wrapping 0, so the caller can tell the two
    // outcomes apart by a null check.
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static void delete_intp(SWIGTYPE_p_int obj) {
    mobimosquittoJNI.delete_intp(SWIGTYPE_p_int.getCPtr(obj));
  }

  public static void intp_assign(SWIGTYPE_p_int obj, int value) {
    mobimosquittoJNI.intp_assign(SWIGTYPE_p_int.getCPtr(obj), value);
  }

  public static int intp_value(SWIGTYPE_p_int obj) {
    return mobimosquittoJNI.intp_value(SWIGTYPE_p_int.getCPtr(obj));
  }

  public static int lib_cleanup() {
    return mobimosquittoJNI.lib_cleanup();
  }

  public static int lib_init() {
    return mobimosquittoJNI.lib_init();
  }

  public static int lib_version(SWIGTYPE_p_int P1, SWIGTYPE_p_int P2, SWIGTYPE_p_int P3) {
    return mobimosquittoJNI.lib_version(SWIGTYPE_p_int.getCPtr(P1), SWIGTYPE_p_int.getCPtr(P2), SWIGTYPE_p_int.getCPtr(P3));
  }

  public static SWIGTYPE_p_int new_intp() {
    long cPtr = mobimosquittoJNI.new_intp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static String strerror(int mosq_errno) {
    return mobimosquittoJNI.strerror(mosq_errno);
  }

  public static int sub_topic_tokenise(String subtopic, SWIGTYPE_p_p_p_char topics, SWIGTYPE_p_int count) {
    return mobimosquittoJNI.sub_topic_tokenise(subtopic, SWIGTYPE_p_p_p_char.getCPtr(topics), SWIGTYPE_p_int.getCPtr(count));
  }

  /**
   * count is a plain int here, unlike sub_topic_tokenise, which takes its count as an int holder.
   */
  public static int sub_topic_tokens_free(SWIGTYPE_p_p_p_char topics, int count) {
    return mobimosquittoJNI.sub_topic_tokens_free(SWIGTYPE_p_p_p_char.getCPtr(topics), count);
  }

  public static int topic_matches_sub(String sub, String topic, SWIGTYPE_p_bool result) {
    return mobimosquittoJNI.topic_matches_sub(sub, topic, SWIGTYPE_p_bool.getCPtr(result));
  }

}
