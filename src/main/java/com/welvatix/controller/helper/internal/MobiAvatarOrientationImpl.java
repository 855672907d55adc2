/*
 * Holds an avatar rotation as an x, y, z axis and an angle, all set in the constructor and
 * returned as given, with no normalisation or unit conversion.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAvatarOrientation;

public class MobiAvatarOrientationImpl extends MobiAvatarOrientation {

	private float mX = 0.0f;
	private float mY = 0.0f;
	private float mZ = 0.0f;
	private float mAngle = 0.0f;
	
	
	public MobiAvatarOrientationImpl(float x, float y, float z, float angle )
	{
		mX = x;
		mY = y;
		mZ = z;
		mAngle = angle;
	}

	@Override
	public float getAngle() {
		return mAngle;
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public float getZ() {
		return mZ;
	}

}
