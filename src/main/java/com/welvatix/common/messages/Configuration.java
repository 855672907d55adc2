/*
 * Groups locale info, a server list, a property list, topics and a Date named by into one object.
 * That object is nested in messages such as Action and ConfigurationMessage.
 */
package com.welvatix.common.messages;

import java.util.Date;
import java.util.List;

public class Configuration {
	private LocaleInfo localeInfo;
	private List<Server> servers;
	private List<Property> property;
	private Topics topics;
	private Date by;
	
	public Configuration() {}
	
	/**
	 * Takes by first, unlike the field order, so callers must pass the Date before localeInfo.
	 */
	public Configuration(Date by, LocaleInfo localeInfo,
			List<Server> servers, List<Property> property, Topics topics) {
		this.by = by;
		this.localeInfo = localeInfo;
		this.servers = servers;
		this.property = property;
		this.topics = topics;
	}
	/**
	 * Returns the stored Date itself; since Date is mutable, changing it alters this
	 * configuration.
	 */
	public Date getBy() {
		return by;
	}
	public LocaleInfo getLocaleInfo() {
		return localeInfo;
	}
	public List<Property> getProperty() {
		return property;
	}
	public List<Server> getServers() {
		return servers;
	}
	
	public Topics getTopics() {
		return topics;
	}
	
	public void setBy(Date by) {
		this.by = by;
	}
	public void setLocaleInfo(LocaleInfo localeInfo) {
		this.localeInfo = localeInfo;
	}
	public void setProperty(List<Property> property) {
		this.property = property;
	}
	public void setServers(List<Server> servers) {
		this.servers = servers;
	}
	public void setTopics(Topics topics) {
		this.topics = topics;
	}
}
