/*
 * Wraps a Header and a Configuration as a MobiMessage; with no setters, both are fixed at
 * construction.
 */
package com.welvatix.common.messages;

public class ConfigurationMessage implements MobiMessage {
	private Header header;
	private Configuration configuration;
	
	public ConfigurationMessage() {}
	
	public ConfigurationMessage(Header header, Configuration configuration) {
		this.header = header;
		this.configuration = configuration;
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}
	
	@Override
	public Header getHeader() {
		return header;
	}
	
	/**
	 * Always returns the literal ConfigurationMessage, whatever the content.
	 */
	public String getMessageType() {
		return "ConfigurationMessage";
	}
}
