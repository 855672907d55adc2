/*
 * Native entry points for SurfaceToken, plus three callbacks that take the Java token itself and
 * call its getIdentity, isRenderWhenDirtyEnabled or requestRender, so a Java override answers. The
 * static initializer runs swig_module_init once, when the class first loads.
 */
package com.welvatix.controller.appinterface;

public class SurfaceToken_AppInterfaceJNI {
  public final static native long new_SurfaceToken();
  public final static native void delete_SurfaceToken(long jarg1);
  public final static native boolean SurfaceToken_isRenderWhenDirtyEnabled(long jarg1, SurfaceToken jarg1_);
  public final static native void SurfaceToken_requestRender(long jarg1, SurfaceToken jarg1_);
  public final static native int SurfaceToken_getIdentity(long jarg1, SurfaceToken jarg1_);
  public final static native void SurfaceToken_director_connect(SurfaceToken obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void SurfaceToken_change_ownership(SurfaceToken obj, long cptr, boolean take_or_release);
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }

  public static int SwigDirector_SurfaceToken_getIdentity(SurfaceToken self) {
    // There is no address to wrap here: the token arrives as its Java object, and the result is
    // returned unchanged.
    return self.getIdentity();
  }

  public static boolean SwigDirector_SurfaceToken_isRenderWhenDirtyEnabled(SurfaceToken self) {
    return self.isRenderWhenDirtyEnabled();
  }

  public static void SwigDirector_SurfaceToken_requestRender(SurfaceToken self) {
    self.requestRender();
  }

}
