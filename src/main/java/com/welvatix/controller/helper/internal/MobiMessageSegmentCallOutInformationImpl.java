/*
 * Pairs a speaker with call-out text. Both values are set in the constructor and can be replaced
 * later through the setters, and neither is checked for null.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.messageinterface.MobiMessageSegmentCallOutInformation;

public class MobiMessageSegmentCallOutInformationImpl extends MobiMessageSegmentCallOutInformation {

	String _speaker = null;
	String _callOut = null;
	
	public MobiMessageSegmentCallOutInformationImpl(String speaker, String callOut){
		_speaker = speaker;
		_callOut = callOut;
	}
	
	@Override
	public String getCallOutText() {
		return _callOut;
	}

	@Override
	public String getSpeaker() {
		return _speaker;
	}
	
	public void setSpeaker(String speaker){
		_speaker = speaker;
	}
	
	public void setCallOutText(String callOut){
		_callOut = callOut;
	}
}
