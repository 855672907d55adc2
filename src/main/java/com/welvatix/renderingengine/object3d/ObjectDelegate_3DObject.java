/*
 * Empty class: it declares no members and holds no state.
 */
package com.welvatix.renderingengine.object3d;

public class ObjectDelegate_3DObject {
}
