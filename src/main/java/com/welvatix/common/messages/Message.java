/*
 * Wraps a numeric id, a content object and an optional list of custom avatars. With Jackson,
 * content and avatars use the short keys cn and cts, and the object is named msg when root
 * wrapping is on. The fields are public and also have accessors.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName(value="msg")
public class Message {
	public int id;
	@JsonProperty("cn")
	public Content content;
	@JsonProperty("cts")
	public List<MessageCustomizedAvatar> cAvatars;
	
	public Message() {}

    /**
     * Leaves cAvatars null, for messages with no custom avatars.
     */
    public Message(int id, Content content) {
        this.id = id;
        this.content = content;
    }
    
    public Message(int id, List<MessageCustomizedAvatar> cAvatars, Content content) {
        this.id = id;
        this.cAvatars = cAvatars ;
        this.content = content;
    }

	public Content getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public List<MessageCustomizedAvatar> getcAvatars() {
		return cAvatars;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setcAvatars(List<MessageCustomizedAvatar> cAvatars) {
		this.cAvatars = cAvatars;
	}
}
