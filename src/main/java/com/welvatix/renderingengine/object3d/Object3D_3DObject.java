/*
 * An empty public class: it declares no fields or methods.
 */
package com.welvatix.renderingengine.object3d;

public class Object3D_3DObject {
}
