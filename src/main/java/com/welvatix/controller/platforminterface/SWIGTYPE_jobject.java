/*
 * An opaque handle holding a native address and an ownership flag. Nothing here frees memory, so
 * the flag is only stored.
 */
package com.welvatix.controller.platforminterface;

public class SWIGTYPE_jobject {
	  private transient long swigCPtr;
	  protected transient boolean swigCMemOwn;

	  public SWIGTYPE_jobject(long cPtr, boolean cMemoryOwn) {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }

	  public static long getCPtr(SWIGTYPE_jobject obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }
}
