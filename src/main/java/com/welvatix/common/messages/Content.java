/*
 * Holds one list of Segment behind a getter and setter. The list is null until setSegments runs,
 * and the field is protected so subclasses can reach it.
 */
package com.welvatix.common.messages;

import java.util.List;

/**
 * The body of a Message: its segments (text, blob or animation each). The list is kept as passed.
 */
public class Content {

	protected List<Segment> segments;

	public Content() {}

	public List<Segment> getSegments() {
		return segments;
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}
}
