/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.welvatix.renderingengine.accessory;

public class AccessoryObject_AccessoryObject {

}
