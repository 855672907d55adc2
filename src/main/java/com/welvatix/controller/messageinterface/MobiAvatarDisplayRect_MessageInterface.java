/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarDisplayRect_MessageInterface {
}
