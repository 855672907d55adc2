/*
 * Value holder for the avatar's display rectangle: position and size are set once in the
 * constructor and never validated, so negative or zero sizes pass through.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAvatarDisplayRect;

public class MobiAvatarDisplayRectImpl extends MobiAvatarDisplayRect{
	
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private float mXPos = 0.0f;
	private float mYPos = 0.0f;
	private float mWidth = 1.0f;
	private float mHeight = 1.0f;
	
	
	public MobiAvatarDisplayRectImpl(float xPos, float yPos, float width, float height)
	{
		mXPos = xPos;
		mYPos = yPos;
		mWidth = width;
		mHeight = height;
	}
	
	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getXPos() {
		return mXPos;
	}

	@Override
	public float getYPos() {
		return mYPos;
	}

}
