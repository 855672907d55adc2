/*
 * Wraps a native texture manager by address and forwards texture lookups through
 * SkyBox_RendererJNI. The native destructor cannot be reached from here, so delete throws for an
 * owned wrapper.
 */
package com.welvatix.renderingengine.renderer;

public class TextureManager {
	protected transient boolean swigCMemOwn;

	private transient long swigCPtr;

	public TextureManager(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	
	public static long getCPtr(TextureManager obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * When owned, the flag is cleared and the exception thrown before the address is zeroed. A
	 * second call finds the flag false and zeroes it.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0)
			if (swigCMemOwn) {
				swigCMemOwn = false;
				throw new UnsupportedOperationException(
						"C++ destructor does not have public access");
			}
		swigCPtr = 0;
	}
	
	/**
	 * Each lookup wraps the returned address in a new SWIGTYPE_p_GLuint; the overload below also
	 * passes a path.
	 */
	public SWIGTYPE_p_GLuint getTextureID(String name) {
	    return new SWIGTYPE_p_GLuint(SkyBox_RendererJNI.TextureManager_getTextureID__SWIG_0(this.swigCPtr, this, name), true);
	  }

	public SWIGTYPE_p_GLuint getTextureID(String name, String path) {
	    return new SWIGTYPE_p_GLuint(SkyBox_RendererJNI.TextureManager_getTextureID__SWIG_1(this.swigCPtr, this, name,path), true);
	  }

}
