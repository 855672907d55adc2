/*
 * Holds an ordered list of avatar entries and one background, filled through addAvatarInfo and
 * setMobiAvatarBackground and read back through the base-class getters. Entries keep insertion
 * order, so the index given to getAvatar matches the order of additions.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiAvatarBackground;
import com.welvatix.controller.messageinterface.MobiAvatarInfo;
import com.welvatix.controller.messageinterface.MobiAvatarScenario;

import java.util.ArrayList;

public class MobiAvatarScenarioImpl extends MobiAvatarScenario {

	ArrayList<MobiAvatarInfoImpl> mAvatars = new ArrayList<MobiAvatarInfoImpl>();
	MobiAvatarBackgroundImpl mMobiAvatarBackground = null;
		
	public MobiAvatarScenarioImpl(){
	}
	
	@Override
	public MobiAvatarInfo getAvatar(int index) {
		// No bounds check here, so an index outside 0 to getNumberOfAvatars()-1 makes ArrayList
		// throw IndexOutOfBoundsException.
		return mAvatars.get(index);
	}

	@Override
	public MobiAvatarBackground getBackground() {
		// Stays null until setMobiAvatarBackground has been called.
		return mMobiAvatarBackground;
	}

	@Override
	public int getNumberOfAvatars() {
		return mAvatars.size();
	}
	
	public void addAvatarInfo(MobiAvatarInfoImpl mobiAvatar){
		mAvatars.add(mobiAvatar);
	}
	
	public void setMobiAvatarBackground(MobiAvatarBackgroundImpl mMobiAvatarBackground) {
		this.mMobiAvatarBackground = mMobiAvatarBackground;
	}

	public String toString(){
		// Puts each avatar's own toString on a new line, each prefixed with a newline; with no
		// avatars the result is the empty string.
		String retVal = "";
		for(int i = 0; i<mAvatars.size(); i++){
			retVal += "\n"+mAvatars.get(i);
		}
		return retVal;
	}

}
