/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.welvatix.controller.messageinterface;

public class Color_MessageInterface {
}
