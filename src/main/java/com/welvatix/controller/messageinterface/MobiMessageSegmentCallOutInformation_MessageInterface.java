/*
 * Empty public class with nothing declared inside its body at all.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentCallOutInformation_MessageInterface {
}
