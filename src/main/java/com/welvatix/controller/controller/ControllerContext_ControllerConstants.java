/*
 * Holds MIN_DELAY_TIME, which is read from native code when the interface is initialised.
 */
package com.welvatix.controller.controller;

public interface ControllerContext_ControllerConstants {
  public final static int MIN_DELAY_TIME = ControllerContext_ControllerJNI.MIN_DELAY_TIME_get();
}
