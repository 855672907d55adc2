/*
 * Empty class with only a no-argument constructor; holds no state.
 */
package com.welvatix.renderingengine.object3d;

public class SkeletalAnimationObject3D_3DObject {

	public SkeletalAnimationObject3D_3DObject() {

	}
}
