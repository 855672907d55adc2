/*
 * Holds no fields or methods; nothing in it runs or keeps state.
 */
package com.welvatix.controller.messageinterface;

public class MobiMessageSegmentInterface_AppInterface {
}
