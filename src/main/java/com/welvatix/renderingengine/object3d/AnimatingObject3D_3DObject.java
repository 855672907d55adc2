/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvatix.renderingengine.object3d;

public class AnimatingObject3D_3DObject {
}
