/*
 * Declares an empty public class with no members; none of the classes in this package refer to it.
 */
package com.welvatix.renderingengine.object3d;

public class Scene_3DObject {
}
