/*
 * Java handle to a native renderer, holding its address and whether Java owns it. The no-argument
 * constructor creates the native object and links this Java object to it, so native code can reach
 * Java overrides of the frame and surface methods. Each of those methods forwards both native
 * addresses, with a null token giving 0.
 */
package com.welvatix.controller.appinterface;

public class GLNativeRenderer {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GLNativeRenderer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GLNativeRenderer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GLNativeRenderer_AppInterfaceJNI.delete_GLNativeRenderer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GLNativeRenderer() {
    this(GLNativeRenderer_AppInterfaceJNI.new_GLNativeRenderer(), true);
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void onDrawFrame(SurfaceToken token) {
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_onDrawFrame(swigCPtr, this, SurfaceToken.getCPtr(token), token);
  }

  public void onSurfaceChanged(SurfaceToken token, int width, int height) {
    // Width and height pass through unchanged; nothing in Java checks their range.
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_onSurfaceChanged(swigCPtr, this, SurfaceToken.getCPtr(token), token, width, height);
  }

  public void onSurfaceDestroyed(SurfaceToken token) {
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_onSurfaceDestroyed(swigCPtr, this, SurfaceToken.getCPtr(token), token);
  }

  public void setBGColor(SurfaceToken token, float r, float g, float b, float a) {
    // The colour channels r, g, b and a go through as given, with no clamping here.
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_setBGColor(swigCPtr, this, SurfaceToken.getCPtr(token), token, r, g, b, a);
  }

  /**
   * Ownership is dropped first, so delete only zeroes the address and the native renderer
   * survives.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GLNativeRenderer_AppInterfaceJNI.GLNativeRenderer_change_ownership(this, swigCPtr, true);
  }

}
