/*
 * Typed holder for a native int address: mobimosquitto creates these, and getCPtr unwraps them,
 * turning a null holder into 0.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

public class SWIGTYPE_p_int {
  private long swigCPtr;

  protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
