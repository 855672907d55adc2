/*
 * Holds an avatar background's type code and texture file path, both fixed at construction and
 * returned unchanged by the getters.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAvatarBackground;

public class MobiAvatarBackgroundImpl extends MobiAvatarBackground{

	int mType;
	String mPath;
	MobiAvatarBackgroundImpl(int type , String fileName)
	{
		mPath = "";
		mType = type;
		mPath = fileName;
	}
	@Override
	public String getAvatarBGTexture() {
		return mPath;
	}

	@Override
	public int getAvatarBGType() {
		return mType;
	}

}
