/*
 * Declares an empty class with no fields, methods or state.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarScenario_MessageInterface {

}
