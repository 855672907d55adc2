/*
 * Holds one action: five strings named perform, type, id, key and url, plus a nested
 * Configuration. It is filled either all at once by the six-argument constructor or one field at a
 * time.
 */
package com.welvatix.common.messages;

public class Action {
	private String perform;
	private String type;
	private String id;
	private String key;
	private String url;
	private Configuration configuration;

	public Action() {}
	
	public Action(String perform, String type, String id, String key,
			String url, Configuration configuration) {
		this.perform = perform;
		this.type = type;
		this.id = id;
		this.key = key;
		this.url = url;
		this.configuration = configuration;
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}
	public String getId() {
		return id;
	}
	public String getKey() {
		return key;
	}
	public String getPerform() {
		return perform;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	/**
	 * Apart from setConfiguration, each setter here has package access, so only code in
	 * com.welvatix.common.messages can change these fields after construction.
	 */
	void setId(String id) {
		this.id = id;
	}
	void setKey(String key) {
		this.key = key;
	}
	void setPerform(String perform) {
		this.perform = perform;
	}
	void setType(String type) {
		this.type = type;
	}
	void setUrl(String url) {
		this.url = url;
	}
}
