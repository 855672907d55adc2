/*
 * Describes one message segment, which may carry any mix of avatar information, call-out text,
 * audio, video and an image. Each setter stores its data and turns on a matching presence flag,
 * which the is...Present getters report. No code here clears a flag, so once a setter has run its
 * flag stays true. dump uses the flags to choose what to log, which keeps it away from avatar and
 * call-out objects whose setters never ran.
 */
package com.welvatix.controller.helper.internal;

import android.util.Log;

import com.welvatix.controller.messageinterface.MobiMessageSegmentAnimationInformation;
import com.welvatix.controller.messageinterface.MobiMessageSegmentAvatarInformation;
import com.welvatix.controller.messageinterface.MobiMessageSegmentCallOutInformation;
import com.welvatix.controller.messageinterface.MobiMessageSegmentInterface;

import unnamed.FeatureFlags;

public class MobiMessageSegmentInterfaceImpl extends
		MobiMessageSegmentInterface {

	private static final String TAG = "MobiMessageSegmentInterfaceImpl";
	/**
	 * Read once from FeatureFlags when the class loads; when it is false, dump logs nothing.
	 */
	private final static boolean DEBUG = FeatureFlags.isFlagG();

	String audioName;
	String audioPath;
	String imagePath;
	String videoName;
	String videoPath;
	MobiMessageSegmentCallOutInformationImpl 	mCalloutInformation 	= null;
	MobiMessageSegmentAvatarInformationImpl 	mSegmentAvatarInfo 		= null;
	private boolean   	isTextPresent 		= false;
	private boolean		isAvatarPresent 	= false;
	private boolean		isAudioPresent 		= false;
	private boolean		isVideoPresent 		= false;
	private boolean 	isImagePresent 		= false;
	private int 		callOutAffinity 	= 0;
	
	
	
	@Override
	public void dump(){
		if(DEBUG){
			if(isAvatarPresent){
				// Logs the visible avatar names first, then each animation's file name, path and
				// weight, in list order.
				for(int i=0; i<mSegmentAvatarInfo.getNumberOfVisibleAvatars(); i++){
					String speaker = mSegmentAvatarInfo.getVisibleAvatar(i);
					if(DEBUG) Log.i(TAG, "speaker name:"+speaker);
				}

				for(int j=0; j<mSegmentAvatarInfo.getNumberOfAnimations(); j++){
					MobiMessageSegmentAnimationInformation animInfo = mSegmentAvatarInfo.getAnimation(j);
					if(DEBUG) Log.i(TAG, "animInfo name:"+animInfo.getAnimationFileName() + " path:"+animInfo.getAnimationFilePath() + " weightage:"+animInfo.getWeightage());
				}
			}
			if(isTextPresent){
				// Reached only after setCallOutInformation, because that call is what sets
				// isTextPresent.
				if(DEBUG) Log.i(TAG, "speaker name:"+mCalloutInformation.getSpeaker() + " text:"+mCalloutInformation.getCallOutText());
			}
			if(isAudioPresent){
				if(DEBUG) Log.i(TAG, "Audio Name :"+audioName+ " path:"+audioPath);
			}
			if(isVideoPresent){
				if(DEBUG) Log.i(TAG, "Video Name :"+videoName + " path:"+videoPath);
			}
			if(isImagePresent){
				if(DEBUG) Log.i(TAG, "Image Name :"+imagePath);
			}
			
		}
	}

	@Override
	public String getAudioName() {
		return audioName;
	}

	@Override
	public String getAudioPath() {
		return audioPath;
	}

	@Override
	public MobiMessageSegmentAvatarInformation getAvatarInfo() {
		// Null until setAvatarInformation runs, so callers should check isAvatarPresent first.
		return mSegmentAvatarInfo;
	}

	@Override
	public MobiMessageSegmentCallOutInformation getCallOutInfo() {
		// Null until setCallOutInformation runs, which also sets isTextPresent.
		return mCalloutInformation;
	}

	@Override
	public String getImageFilePath() {
		return imagePath;
	}

	@Override
	public String getVideoName() {
		return videoName;
	}

	@Override
	public String getVideoPath() {
		return videoPath;
	}

	@Override
	public boolean isAudioPresent() {
		return isAudioPresent;
	}

	@Override
	public boolean isAvatarPresent() {
		return isAvatarPresent;
	}

	@Override
	public boolean isImagePresent() {
		return isImagePresent;
	}

	@Override
	public boolean isTextPresent() {
		return isTextPresent;
	}

	@Override
	public boolean isVideoPresent() {
		return isVideoPresent;
	}

	public void setAudio(String audioName, String audioPath){
		this.audioName = audioName;
		this.audioPath = audioPath;
		// The flag is set whatever the arguments are, null included, so isAudioPresent means only
		// that this setter ran.
		isAudioPresent = true;
	}
	
	public void setAvatarInformation(MobiMessageSegmentAvatarInformationImpl avatarInfo){
		this.mSegmentAvatarInfo = avatarInfo;
		isAvatarPresent = true;
	}
	
	public void setCallOutInformation(MobiMessageSegmentCallOutInformationImpl callOutInfo){
		this.mCalloutInformation = callOutInfo;
		isTextPresent = true;
	}
	
	public void setImage(String imagePath){
		this.imagePath = imagePath;	
		// A second call replaces the path; the flag stays true.
		isImagePresent = true;
	}
	
	public void setVideo(String videoName, String videoPath){
		this.videoName = videoName;
		this.videoPath = videoPath;
		// Name and path are stored as a pair, so another call replaces both.
		isVideoPresent = true;
	}
}
