/*
 * Declares the native functions behind MobiAvatarDisplayRect, plus four static stubs, one per
 * float getter, that native code uses to call a wrapper's getHeight, getWidth, getXPos and
 * getYPos.
 */
package com.welvatix.controller.messageinterface;

public class MobiAvatarDisplayRect_MessageInterfaceJNI {
  public final static native float MobiAvatarDisplayRect_getHeight(long jarg1, MobiAvatarDisplayRect jarg2);
  public final static native float MobiAvatarDisplayRect_getWidth(long jarg1, MobiAvatarDisplayRect jarg2);
  public final static native float MobiAvatarDisplayRect_getXPos(long jarg1, MobiAvatarDisplayRect jarg2);
  public final static native float MobiAvatarDisplayRect_getYPos(long jarg1, MobiAvatarDisplayRect jarg2);
  public final static native long new_MobiAvatarDisplayRect();
  public final static native void delete_MobiAvatarDisplayRect(long jarg1);
  /**
   * Links the native object at cptr to obj. mem_owner carries the wrapper's ownership flag, and
   * weak_global chooses a weak reference to obj.
   */
  public final static native void MobiAvatarDisplayRect_director_connect(MobiAvatarDisplayRect obj, long cptr, boolean mem_owner, boolean weak_global);
  public final static native void MobiAvatarDisplayRect_change_ownership(MobiAvatarDisplayRect obj, long cptr, boolean take_or_release);

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
  // Director method stubs
  public static float SwigDirector_MobiAvatarDisplayRect_getHeight(MobiAvatarDisplayRect self) {
    return self.getHeight();
  }

  public static float SwigDirector_MobiAvatarDisplayRect_getWidth(MobiAvatarDisplayRect self) {
    return self.getWidth();
  }

  public static float SwigDirector_MobiAvatarDisplayRect_getXPos(MobiAvatarDisplayRect self) {
    return self.getXPos();
  }

  public static float SwigDirector_MobiAvatarDisplayRect_getYPos(MobiAvatarDisplayRect self) {
    return self.getYPos();
  }

}
