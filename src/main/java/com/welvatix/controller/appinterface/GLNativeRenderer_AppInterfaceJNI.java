/*
 * Native entry points for GLNativeRenderer, plus static callbacks through which the native address
 * of a surface token reaches a Java renderer. The static initializer runs swig_module_init once on
 * class load, ahead of any native call here. Each callback maps address 0 to null, otherwise wraps
 * it in a SurfaceToken that does not own its native memory, and calls the renderer method so a
 * Java override handles it.
 */
package com.welvatix.controller.appinterface;

public class GLNativeRenderer_AppInterfaceJNI {
  public final static native long new_GLNativeRenderer();
  public final static native void delete_GLNativeRenderer(long jarg1);
  public final static native void GLNativeRenderer_onDrawFrame(long jarg1, GLNativeRenderer jarg1_, long jarg2, SurfaceToken jarg2_);
  public final static native void GLNativeRenderer_onSurfaceChanged(long jarg1, GLNativeRenderer jarg1_, long jarg2, SurfaceToken jarg2_, int jarg3, int jarg4);
  public final static native void GLNativeRenderer_onSurfaceDestroyed(long jarg1, GLNativeRenderer jarg1_, long jarg2, SurfaceToken jarg2_);
  public final static native void GLNativeRenderer_setBGColor(long jarg1, GLNativeRenderer jarg1_, long jarg2, SurfaceToken jarg2_, float jarg3, float jarg4, float jarg5, float jarg6);
  public final static native void GLNativeRenderer_director_connect(GLNativeRenderer obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void GLNativeRenderer_change_ownership(GLNativeRenderer obj, long cptr, boolean take_or_release);
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }

  public static void SwigDirector_GLNativeRenderer_onDrawFrame(GLNativeRenderer self, long swigToken) {
    // This is a non-owning wrapper, so its delete or finalize never frees the native token.
    SurfaceToken swigSwigToken = (swigToken == 0) ? null : new SurfaceToken(swigToken, false);
    self.onDrawFrame(swigSwigToken);
  }

  public static void SwigDirector_GLNativeRenderer_onSurfaceChanged(GLNativeRenderer self, long swigToken, int width, int height) {
    SurfaceToken swigSwigToken = (swigToken == 0) ? null : new SurfaceToken(swigToken, false);
    // Width and height arrive as given, with no checks on size.
    self.onSurfaceChanged(swigSwigToken, width, height);
  }

  public static void SwigDirector_GLNativeRenderer_onSurfaceDestroyed(GLNativeRenderer self, long swigToken) {
    SurfaceToken swigSwigToken = (swigToken == 0) ? null : new SurfaceToken(swigToken, false);
    self.onSurfaceDestroyed(swigSwigToken);
  }

  public static void SwigDirector_GLNativeRenderer_setBGColor(GLNativeRenderer self, long swigToken, float r, float g, float b, float a) {
    // The colour values pass straight through to setBGColor.
    SurfaceToken swigSwigToken = (swigToken == 0) ? null : new SurfaceToken(swigToken, false);
    self.setBGColor(swigSwigToken, r, g, b, a);
  }

}
