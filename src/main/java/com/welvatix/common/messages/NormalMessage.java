/*
 * Bundles a Header, a Chain and a list of message strings under the JSON root nm. The fields use
 * the short keys he, ch and mss.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Map;

@JsonRootName(value = "nm")
public class NormalMessage implements MobiMessage{

	@JsonProperty("he")
	private Header header;
    @JsonProperty("ch")
    private Chain chain;
	@JsonProperty("mss")
	private List<String> messages;
	private Map<String,String> criteria;
	
	public NormalMessage() {  }
	
	/**
	 * Leaves criteria null. chain has no setter, so it is set only here or by Jackson through the
	 * annotated field.
	 */
	public NormalMessage(Header header, Chain chain, List<String> messages) {
		super();
		this.header = header;
        this.chain = chain;
		this.messages = messages;
	}

    public Chain getChain() {
        return chain;
    }

    @Override
	public Header getHeader() {
		return header;
	}
	
	public List<String> getMessages() {
		return messages;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}	
}
