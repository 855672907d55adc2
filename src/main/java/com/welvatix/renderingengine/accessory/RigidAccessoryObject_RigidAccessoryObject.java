/*
 * An empty public class in this package, with no fields or methods.
 */
package com.welvatix.renderingengine.accessory;

public class RigidAccessoryObject_RigidAccessoryObject {
}
