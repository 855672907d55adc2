/*
 * Holds a native address as a long inside a type of its own, so only this pointer kind fits where
 * it is expected; address 0 stands for null.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

public class SWIGTYPE_p_f_p_char_int_int_p_void__int {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_char_int_int_p_void__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_char_int_int_p_void__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_char_int_int_p_void__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
