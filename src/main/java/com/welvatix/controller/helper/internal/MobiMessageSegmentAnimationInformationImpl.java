/*
 * Stores playback details for one animation in a message segment: file name and path, target
 * avatar, weight, type and repeat flag. Each value has a plain setter and getter. The defaults are
 * weight 1.0, type AVATAR_SKELETAL_ANIMATION, no repeat and null strings, so an object left unset
 * still reports a skeletal animation at full weight.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiMessageSegmentAnimationInformation;

public class MobiMessageSegmentAnimationInformationImpl extends
		MobiMessageSegmentAnimationInformation {

	/**
	 * The setter does no range check, so any float, including negative values, is stored as given.
	 */
	private float 	_weightage 			= 1.0f;
	private int 	_animationType 		= AVATAR_SKELETAL_ANIMATION;
	private String	_animationFileName 	= null;
	private String	_animationFilePath 	= null;
	private String	_avatar				= null;
	private boolean _repeate			= false;
	
	@Override
	public String getAnimationFileName() {
		return _animationFileName;
	}

	@Override
	public String getAnimationFilePath() {
		return _animationFilePath;
	}

	@Override
	public int getAnimationType() {
		return _animationType;
	}

	@Override
	public String getAvatar() {
		return _avatar;
	}

	@Override
	public float getWeightage() {
		return _weightage;
	}

	public void setAnimationFileName(String fileName) {
		_animationFileName = fileName;
	}
	
	public void setAnimationFilePath(String filePath) {
		_animationFilePath = filePath;		
	}
	
	public void setAnimationType(int type) {
		_animationType = type;
	}
	
	public void setAvatar(String avatar) {
		_avatar = avatar;
	}
	
	public void setRepeate(boolean repeate) {
		_repeate = repeate;
	}
	
	public void setWeightage(float weightage) {
		_weightage = weightage;
	}
	
	@Override
	public boolean shouldRepeate() {
		return _repeate;
	}

}
