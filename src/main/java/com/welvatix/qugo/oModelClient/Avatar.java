/*
 * Avatar record that Jackson fills from JSON. The short property names an, as, me and cat are
 * mapped to readable fields, while Feature and Style hold nested containers. Equality depends only
 * on hashCode, which is built from the id, feature and style; name, gender, mesh, asset, animation
 * and category play no part.
 */
package com.welvatix.qugo.oModelClient;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Avatar {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String gender;
	private int id;
	private boolean isActive;

	@JsonProperty("an")
	private String animationId;

	@JsonProperty("as")
	private String asset;

	/**
	 * Exposed as getAvatarMesh/setAvatarMesh, not by the field name.
	 */
	@JsonProperty("me")
	private String mesh;

	@JsonProperty("Feature")
	private Feature feature;

	@JsonProperty("cat")
	private int category;

	@JsonProperty("Style")
	private Style style;

	/**
	 * Instances are equal when their hash codes match; every avatar with id 0 therefore equals
	 * every other avatar with id 0.
	 */
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;

		if ((other == null))
			return false;

		if (other.getClass() != getClass())
			return false;

		Avatar that = (Avatar) other;

		if (this.hashCode() != that.hashCode())
			return false;

		return true;
	}

	public String getAnimationId() {
		return animationId;
	}

	public String getAsset() {
		return asset;
	}

	public String getAvatarMesh() {
		return mesh;
	}

	public int getCategory() {
		return category;
	}

	public Feature getFeature() {
		return feature;
	}

	public String getGender() {
		return gender;
	}

	public int getId() {
		return id;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public Style getStyle() {
		return style;
	}

	/**
	 * With id 0 the result is always 31, whatever the feature and style. Otherwise, for id 5 with
	 * no feature and no style: result stays 1, then 31*1+5 = 36.
	 */
	@Override
	public int hashCode() {
		int result = 1;

		if (id == 0) {
			return 31;
		} else {
			// missing feature or style leaves the result unchanged
			result = (null == feature ? result : (31 * result) + feature.hashCode());
			result = (null == style ? result : (31 * result) + style.hashCode());
			result = (31 * result) + id;
		}

		return result;
	}

	public void setAnimationId(String animationId) {
		this.animationId = animationId;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public void setAvatarMesh(String mesh) {
		this.mesh = mesh;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * Lists every field, including those that equals ignores.
	 */
	@Override
	public String toString() {
		return "Avatar [name=" + name + ", gender=" + gender + ", id=" + id
				+ ", isActive=" + isActive + ", animationId=" + animationId
				+ ", asset=" + asset + ", mesh=" + mesh + ", feature="
				+ feature + ", category=" + category + ", style=" + style + "]";
	}

}
