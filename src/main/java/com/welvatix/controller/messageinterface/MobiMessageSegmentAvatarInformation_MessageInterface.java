/*
 * Empty public class that declares no members or constructors of any kind.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentAvatarInformation_MessageInterface {
}
