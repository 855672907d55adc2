/*
 * Empty public class declaring no fields, methods or constructors at all.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentAnimationInformation_MessageInterface {
}
