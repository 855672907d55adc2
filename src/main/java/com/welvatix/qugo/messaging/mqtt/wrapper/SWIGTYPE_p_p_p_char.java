/*
 * Typed holder for the address passed to the topic tokenising and freeing calls; the futureUse
 * flag is ignored and only cPtr is stored.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

public class SWIGTYPE_p_p_p_char {
  private long swigCPtr;

  protected SWIGTYPE_p_p_p_char(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_p_char() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_p_char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
