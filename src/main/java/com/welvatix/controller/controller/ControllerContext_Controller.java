/*
 * Empty class; by implementing the constants interface it exposes MIN_DELAY_TIME.
 */
package com.welvatix.controller.controller;

public class ControllerContext_Controller implements ControllerContext_ControllerConstants {
}
