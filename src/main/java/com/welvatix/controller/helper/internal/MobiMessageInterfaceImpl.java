/*
 * Collects the segments of one message, identified by an id passed to the constructor and
 * changeable through setMessageId, along with an optional scenario and a repeat flag. Segments are
 * appended with add and read back by position. dump forwards to each segment's own dump in list
 * order.
 */
package com.welvatix.controller.helper.internal;

import android.util.Log;

import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.controller.messageinterface.MobiMessageScenario;
import com.welvatix.controller.messageinterface.MobiMessageSegmentInterface;

import java.util.ArrayList;

import unnamed.FeatureFlags;

public class MobiMessageInterfaceImpl extends MobiMessageInterface{

	private static final String TAG = "MobiMessageInterfaceImpl";
	/**
	 * Read once from FeatureFlags when the class loads. In this class it gates only the header
	 * line that dump logs.
	 */
	private final static boolean DEBUG = FeatureFlags.isFlagG();

    private ArrayList<MobiMessageSegmentInterfaceImpl> mSegments = new ArrayList<MobiMessageSegmentInterfaceImpl>();
    private MobiMessageScenarioImpl mScenario = null;
	
	private  boolean mDebug = true;
	private int mMessageId=0;
	private boolean bRepeate=false;
	
	public MobiMessageInterfaceImpl(int messageId) {
		this.mMessageId=messageId;
	}
		
	public void add(MobiMessageSegmentInterfaceImpl segmentImpl) {
		mSegments.add(segmentImpl);
	}
	
	public void dump(){
		// mDebug starts true and nothing in this class changes it, so dump always walks the
		// segments, and each segment decides for itself what to log.
		if(mDebug){
			if(DEBUG) Log.i(TAG, "dump: "+"MobiMessageInterfaceImpl");
			for(int i=0; i<mSegments.size(); i++){
				mSegments.get(i).dump();
			}
		}
	}
	

	public int getMessageId(){
		return mMessageId;
	}
	
	public int getNumberOfSegments(){
		return mSegments.size();
	}

	
	public MobiMessageScenario getScenario() {
		return mScenario;
	}
	

	public MobiMessageSegmentInterface getSegment(int segmentNumber) {
		// An index at or past the segment count returns null instead of throwing, but a negative
		// index still reaches ArrayList.get and throws.
		return segmentNumber<mSegments.size()? mSegments.get(segmentNumber) : null;
	}
	
	
	public boolean isNativeAllocated() {
		return false;
	}

	public void setMessageId(int mMessageId){
		this.mMessageId = mMessageId;
	}

	public void setRepeate(boolean bRepeate) {
		this.bRepeate = bRepeate;
	}

	
	public void setScenario(MobiMessageScenarioImpl scenario){
		this.mScenario = scenario;
	}
	
	public boolean shouldRepeate() {
		return bRepeate;
	}
	public String toString(){
		// Renders the scenario through its toString, which gives "Scenario:null" when no scenario
		// has been set.
		return "Scenario:"+mScenario;
	}

}
