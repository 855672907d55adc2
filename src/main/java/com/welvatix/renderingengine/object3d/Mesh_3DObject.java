/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvatix.renderingengine.object3d;

public class Mesh_3DObject {

}
