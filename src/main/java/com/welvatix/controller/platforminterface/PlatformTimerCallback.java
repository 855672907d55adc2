/*
 * Wraps a native timer callback by address and forwards fired timer ids to it. With no no-argument
 * constructor, instances only wrap existing addresses, such as the non-owning ones the timer
 * listener callback creates.
 */
package com.welvatix.controller.platforminterface;

public class PlatformTimerCallback {
	  private transient long swigCPtr;
	  protected transient boolean swigCMemOwn;
	  
	  public PlatformTimerCallback(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  public static long getCPtr(PlatformTimerCallback obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  public synchronized void delete() {
		    // An owned object is freed once; later calls and finalize find 0 and return.
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        PlatformTimerCallback_PlatformInterfaceJNI.delete_PlatformTimerCallback(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }

@SuppressWarnings("deprecation") protected void finalize() {
    delete();
  }
  public void onTimerFired(long timerID) {
    PlatformTimerCallback_PlatformInterfaceJNI.PlatformTimerCallback_onTimerFired(swigCPtr, this, timerID);
  }
 
}
