/*
 * Carries the animation ids and voice ids asked for, with value equality: two requests are equal
 * and hash alike when both lists match.
 */
package com.welvatix.common.messages;

import java.util.List;

public class AnimationAndVoiceDownloadRequest {
	private List<String> animationIds;
	private List<String> voiceIds;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		AnimationAndVoiceDownloadRequest that = (AnimationAndVoiceDownloadRequest) o;

		// List.equals compares elements in order, so [a, b] and [b, a] differ, and a null list
		// matches only another null list.
		if (animationIds != null ? !animationIds.equals(that.animationIds)
				: that.animationIds != null)
			return false;
		if (voiceIds != null ? !voiceIds.equals(that.voiceIds)
				: that.voiceIds != null)
			return false;

		return true;
	}

	public List<String> getAnimationIds() {
		return animationIds;
	}

	public List<String> getVoiceIds() {
		return voiceIds;
	}

	@Override
	public int hashCode() {
		// A null list counts as 0, so both null gives 0; with list hashes a and v the result is 31
		// * a + v.
		int result = animationIds != null ? animationIds.hashCode() : 0;
		result = 31 * result + (voiceIds != null ? voiceIds.hashCode() : 0);
		return result;
	}

	public void setAnimationIds(List<String> animationIds) {
		this.animationIds = animationIds;
	}

	public void setVoiceIds(List<String> voiceIds) {
		this.voiceIds = voiceIds;
	}

	@Override
	public String toString() {
		return "AnimationAndVoiceDownloadRequest{" + "animationIds="
				+ animationIds + ", voiceIds=" + voiceIds + '}';
	}
}
