/*
 * Couples an id string with raw avatar bytes, which Jackson reads and writes under the key data.
 * Jackson encodes byte arrays as base64 text in JSON. The constructor keeps the caller's array
 * rather than a copy.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MessageCustomizedAvatar {

	@JsonProperty("data")
	private byte[] avatarInfo;
	private String id;
	

	public MessageCustomizedAvatar(){}
	public MessageCustomizedAvatar(byte[] avatarInfo, String id) {
		this.avatarInfo = avatarInfo;
		this.id = id;
	}

	public byte[] getAvatarInfo() {
		return avatarInfo;
	}

	public String getId() {
		return id;
	}

	public void setAvatarInfo(byte[] avatarInfo) {
		this.avatarInfo = avatarInfo;
	}

	public void setId(String id) {
		this.id = id;
	}

}
