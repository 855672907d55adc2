/*
 * Answers an animation and voice download with two lists of BinaryFileInfo, one for animations and
 * one for voices, set by the constructor or by setters.
 */
package com.welvatix.common.messages;

import java.util.List;

public class AnimationAndVoiceDownloadResponse {
	private List<BinaryFileInfo> animList;
	private List<BinaryFileInfo> voiceList;

	public AnimationAndVoiceDownloadResponse() {	}
	
	public AnimationAndVoiceDownloadResponse(List<BinaryFileInfo> animList,
			List<BinaryFileInfo> voiceList) {
		super();
		this.animList = animList;
		this.voiceList = voiceList;
	}

	public List<BinaryFileInfo> getAnimList() {
		return animList;
	}

	public List<BinaryFileInfo> getVoiceList() {
		return voiceList;
	}

	public void setAnimList(List<BinaryFileInfo> animList) {
		this.animList = animList;
	}

	public void setVoiceList(List<BinaryFileInfo> voiceList) {
		this.voiceList = voiceList;
	}

	@Override
	public String toString() {
		// Prints voiceList before animList, the reverse of field order, and a null list prints as
		// null.
		return "AnimationAndVoiceDownloadResponse{" + "voiceList=" + voiceList
				+ ", animList=" + animList + '}';
	}
}
