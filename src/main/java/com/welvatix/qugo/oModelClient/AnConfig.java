/*
 * Wraps the list of AnimationConfig entries found under the JSON property "an". The no-argument
 * constructor lets Jackson create an instance and then call the setter.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvatix.resources.omodel.AnimationConfig;

import java.util.List;

public class AnConfig {
	@JsonProperty("an")
	private List<AnimationConfig> animations;

	public AnConfig() {

	}

	public AnConfig(List<AnimationConfig> animations) {
		this.animations = animations;
	}

	public List<AnimationConfig> getAnimations() {
		return animations;
	}

	public void setAnimations(List<AnimationConfig> animations) {
		this.animations = animations;
	}
}
