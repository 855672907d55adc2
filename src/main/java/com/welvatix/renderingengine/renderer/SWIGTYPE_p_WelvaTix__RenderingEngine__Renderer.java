/*
 * Carries an opaque native renderer pointer as a long, so SkyBox can take a renderer without a
 * full wrapper; the boolean is ignored and getCPtr maps null to 0.
 */
package com.welvatix.renderingengine.renderer;

public class SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer {
	  private transient long swigCPtr;

	  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer(long cPtr, boolean futureUse) {
	    swigCPtr = cPtr;
	  }

	  public SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer() {
	    swigCPtr = 0;
	  }

	  public static long getCPtr(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }
	}
