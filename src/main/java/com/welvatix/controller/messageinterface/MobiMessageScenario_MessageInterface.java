/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageScenario_MessageInterface {
}
