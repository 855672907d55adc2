/*
 * An opaque handle for a native void pointer. The second constructor argument is ignored, and the
 * empty constructor gives 0, as getCPtr does for null.
 */
package com.welvatix.controller.platforminterface;

public class SWIGTYPE_p_void {
	  private transient long swigCPtr;

	  public SWIGTYPE_p_void(long cPtr, boolean futureUse) {
	    swigCPtr = cPtr;
	  }

	  public SWIGTYPE_p_void() {
	    swigCPtr = 0;
	  }

	  public static long getCPtr(SWIGTYPE_p_void obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }
}
