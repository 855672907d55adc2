/*
 * Carries an opaque native GLuint pointer as a long that nothing here frees; getCPtr maps null to
 * 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_GLuint {
	  private transient long swigCPtr;

	  public SWIGTYPE_p_GLuint(long cPtr, boolean futureUse) {
	    swigCPtr = cPtr;
	  }

	  public SWIGTYPE_p_GLuint() {
	    swigCPtr = 0;
	  }

	  public static long getCPtr(SWIGTYPE_p_GLuint obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }
}
