/*
 * Java handle for the native parser interface. Each parse method passes a file name, a parser key
 * and an optional open FILE pointer to native code, then wraps the returned pointer, or returns
 * null when it is zero. The no-argument constructor creates an owned native object linked back to
 * this instance, so native code calls the overrides of a Java subclass. delete() checks
 * swigCMemOwn to decide whether to free the native object, and the ownership methods flip it.
 */
package com.welvatix.renderingengine.parser;

import com.welvatix.renderingengine.accessory.AccessoryObject;
import com.welvatix.renderingengine.animation.Animation;
import com.welvatix.renderingengine.object3d.Object3D;

/**
 * \brief 3D model 파일 형식을 위한 파서의 인터페이스 클래스입니다.\n
 *        사용자가 만드려는 파서는 이 클래스를 상속받아서 구현합니다.
 */
public class ParserInterface {
  private transient long swigCPtr;
  /**
   * True when this handle must free the native object; subclasses read and clear it.
   */
  protected transient boolean swigCMemOwn;

  public ParserInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ParserInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the object only when owned, then zeros the pointer, so finalize() after an explicit
   * delete() does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ParserInterface_ParserJNI.delete_ParserInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ParserInterface() {
    this(ParserInterface_ParserJNI.new_ParserInterface(), true);
      // Linking must follow construction because it needs the native pointer just stored.
      ParserInterface_ParserJNI.ParserInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public Object3D parse(String sFileName, String sParserKey) {
    long cPtr =  ParserInterface_ParserJNI.ParserInterface_parse__SWIG_0(swigCPtr, this, sFileName, sParserKey);
    // The returned wrapper never frees its native object.
    return (cPtr == 0) ? null : new Object3D(cPtr, false);
  }

  public Object3D parse(String sFileName, String sParserKey, SWIGTYPE_p_FILE fp) {
    long cPtr =  ParserInterface_ParserJNI.ParserInterface_parse__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp));
    return (cPtr == 0) ? null : new Object3D(cPtr, false);
  }

  public AccessoryObject parseAccessory(String sFileName, String sParserKey) {
    long cPtr =  ParserInterface_ParserJNI.ParserInterface_parseAccessory__SWIG_0(swigCPtr, this, sFileName, sParserKey);
    return (cPtr == 0) ? null : new AccessoryObject(cPtr, false);
  }

  public AccessoryObject parseAccessory(String sFileName, String sParserKey, SWIGTYPE_p_FILE fp) {
    long cPtr =  ParserInterface_ParserJNI.ParserInterface_parseAccessory__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp));
    return (cPtr == 0) ? null : new AccessoryObject(cPtr, false);
  }

  public Animation parseAnimation(String sFileName, String sParserKey) {
    long cPtr =  ParserInterface_ParserJNI.ParserInterface_parseAnimation__SWIG_0(swigCPtr, this, sFileName, sParserKey);
    return (cPtr == 0) ? null : new Animation(cPtr, false);
  }

  public Animation parseAnimation(String sFileName, String sParserKey, SWIGTYPE_p_FILE fp) {
    long cPtr =  ParserInterface_ParserJNI.ParserInterface_parseAnimation__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp));
    return (cPtr == 0) ? null : new Animation(cPtr, false);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership before delete() drops the pointer without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    ParserInterface_ParserJNI.ParserInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    // The ownership change goes to both the Java flag and the native director, so the two stay in
    // step.
    ParserInterface_ParserJNI.ParserInterface_change_ownership(this, swigCPtr, true);
  }

}
