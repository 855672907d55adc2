/*
 * Describes one animation by id, anim, category and name strings, together with lists of Mime and
 * Emotion objects, each read and written through plain getters and setters.
 */
package com.welvatix.common.messages;

import java.util.List;

public class Animation {

	private String id;
	private String anim;
	private String category;
	// Animation name.
	private String name;
	private List<Mime> mimes;

	private List<Emotion> emotions;

	public Animation() {	}
	
	/**
	 * Sets only the two lists; id, anim, category and name stay null until their setters are
	 * called.
	 */
	public Animation(List<Mime> mimes, List<Emotion> emotions) {
		this.mimes = mimes;
		this.emotions = emotions;
	}

	public String getAnim() {
		return anim;
	}

	public String getCategory() {
		return category;
	}

	public List<Emotion> getEmotions() {
		return emotions;
	}

	public String getId() {
		return id;
	}

	public List<Mime> getMimes() {
		return mimes;
	}

	
	public String getName() {
		return name;
	}

	public void setAnim(String anim) {
		this.anim = anim;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setEmotions(List<Emotion> emotions) {
		this.emotions = emotions;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMimes(List<Mime> mimes) {
		this.mimes = mimes;
	}
	public void setName(String name) {
		this.name = name;
	}
}
