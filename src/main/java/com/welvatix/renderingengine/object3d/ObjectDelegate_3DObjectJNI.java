/*
 * Declares the native ObjectDelegate entry points, plus one callback through which native code
 * runs a Java delegate's onUpdate. The static initializer calls swig_module_init once, at class
 * load.
 */
package com.welvatix.renderingengine.object3d;

public class ObjectDelegate_3DObjectJNI {
  public final static native long new_ObjectDelegate();
  public final static native void delete_ObjectDelegate(long jarg1);
  public final static native void ObjectDelegate_change_ownership(ObjectDelegate obj, long cptr, boolean take_or_release);
  public final static native void ObjectDelegate_director_connect(ObjectDelegate obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native boolean ObjectDelegate_onUpdate(long jarg1, ObjectDelegate jarg1_, int jarg2, long jarg3, Object3D jarg3_);
  // Callback invoked from native code to dispatch onUpdate to the Java delegate
  public static boolean SwigDirector_ObjectDelegate_onUpdate(ObjectDelegate self, int delta, long obj_cptr) {
    // Builds a new Object3D wrapper around the raw address on each call, passing false as its
    // second argument.
    return self.onUpdate(delta, new Object3D(obj_cptr, false));
  }
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
