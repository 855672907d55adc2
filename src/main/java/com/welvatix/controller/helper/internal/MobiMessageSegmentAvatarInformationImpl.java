/*
 * Lists, for one message segment, the names of the avatars to show and the animations to play.
 * Entries are appended with addVisibleAvatar and addAnimation and read back by position in
 * insertion order, with duplicates kept. The indexed getters throw IndexOutOfBoundsException for
 * positions outside their list.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiMessageSegmentAnimationInformation;
import com.welvatix.controller.messageinterface.MobiMessageSegmentAvatarInformation;

import java.util.ArrayList;

public class MobiMessageSegmentAvatarInformationImpl extends MobiMessageSegmentAvatarInformation {


	/**
	 * Names are stored as given; nothing here checks them against an avatar scenario.
	 */
	ArrayList<String>									mVisibleAvatars = new ArrayList<String>();
	ArrayList<MobiMessageSegmentAnimationInformationImpl> 		mAnimations 	= new ArrayList<MobiMessageSegmentAnimationInformationImpl>();
	
	@Override
	public MobiMessageSegmentAnimationInformation getAnimation(
			int animNumber) {
		return mAnimations.get(animNumber);
	}

	@Override
	public int getNumberOfAnimations() {
		return mAnimations.size();
	}
	
	public void addAnimation(MobiMessageSegmentAnimationInformationImpl animation){
		mAnimations.add(animation);
	}

	@Override
	public int getNumberOfVisibleAvatars(){
		return mVisibleAvatars.size();
	}
	
	@Override
	public String getVisibleAvatar(int number) {
		return mVisibleAvatars.get(number);
	}
	
	public void addVisibleAvatar(String avatarName){
		mVisibleAvatars.add(avatarName);
	}

}
