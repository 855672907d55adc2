/*
 * Java handle for the native Parser, a subclass of the native parser interface, whose parse calls
 * return skeletal-animation objects, rigid accessories and animations read from a named file or an
 * open FILE pointer. Each call either goes through native virtual dispatch or, for a Java
 * subclass, calls the Parser implementation directly, so native code can route overrides back into
 * Java without calling itself again. This handle and its base-class handle share one native
 * object, and the ownership flag decides whether delete() frees it.
 */
package com.welvatix.renderingengine.parser;

import com.welvatix.renderingengine.accessory.AccessoryObject;
import com.welvatix.renderingengine.accessory.RigidAccessoryObject;
import com.welvatix.renderingengine.animation.Animation;
import com.welvatix.renderingengine.object3d.Object3D;
import com.welvatix.renderingengine.object3d.SkeletalAnimationObject3D;

public class Parser extends ParserInterface {
  private transient long swigCPtr;

  public Parser(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer converted to the interface type, while this class keeps
    // the original Parser pointer.
    super(Parser_ParserJNI.Parser_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Parser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the flag before super.delete() makes the base class only zero its pointer, so the
      // same native object is not freed a second time.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        Parser_ParserJNI.delete_Parser(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Parser() {
    this(Parser_ParserJNI.new_Parser(), true);
      // Links the new native object to this Java instance so native calls of the virtual parse
      // methods reach Java overrides; it needs the pointer already set by this(...).
      Parser_ParserJNI.Parser_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public Object3D parse(String sFileName, String sParserKey) {
    // A Java subclass gets the explicit variant, which runs the Parser implementation without
    // virtual dispatch back into Java. The result is wrapped without ownership and without a
    // zero-pointer check.
    return new SkeletalAnimationObject3D(((getClass() == Parser.class) ? Parser_ParserJNI.Parser_parse__SWIG_0(swigCPtr, this, sFileName, sParserKey) : Parser_ParserJNI.Parser_parseSwigExplicitParser__SWIG_0(swigCPtr, this, sFileName, sParserKey)), false);
  }

  public Object3D parse(String sFileName, String sParserKey, SWIGTYPE_p_FILE fp) {
    return new SkeletalAnimationObject3D(((getClass() == Parser.class) ? Parser_ParserJNI.Parser_parse__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp)) : Parser_ParserJNI.Parser_parseSwigExplicitParser__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp))), false);
  }

  public AccessoryObject parseAccessory(String sFileName, String sParserKey) {
    return new RigidAccessoryObject(((getClass() == Parser.class) ? Parser_ParserJNI.Parser_parseAccessory__SWIG_0(swigCPtr, this, sFileName, sParserKey) : Parser_ParserJNI.Parser_parseAccessorySwigExplicitParser__SWIG_0(swigCPtr, this, sFileName, sParserKey)), false);
  }

  public AccessoryObject parseAccessory(String sFileName, String sParserKey, SWIGTYPE_p_FILE fp) {
    return new RigidAccessoryObject(((getClass() == Parser.class) ? Parser_ParserJNI.Parser_parseAccessory__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp)) : Parser_ParserJNI.Parser_parseAccessorySwigExplicitParser__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp))), false);
  }

  public Animation parseAnimation(String sFileName, String sParserKey) {
    long cPtr = (getClass() == Parser.class) ? Parser_ParserJNI.Parser_parseAnimation__SWIG_0(swigCPtr, this, sFileName, sParserKey) : Parser_ParserJNI.Parser_parseAnimationSwigExplicitParser__SWIG_0(swigCPtr, this, sFileName, sParserKey);
    // Returns null when native parsing yields no animation; the returned Animation does not own
    // its native object.
    return (cPtr == 0) ? null : new Animation(cPtr, false);
  }

  public Animation parseAnimation(String sFileName, String sParserKey, SWIGTYPE_p_FILE fp) {
    long cPtr = (getClass() == Parser.class) ? Parser_ParserJNI.Parser_parseAnimation__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp)) : Parser_ParserJNI.Parser_parseAnimationSwigExplicitParser__SWIG_1(swigCPtr, this, sFileName, sParserKey, SWIGTYPE_p_FILE.getCPtr(fp));
    return (cPtr == 0) ? null : new Animation(cPtr, false);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete() forget the pointer without freeing the native
    // object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native director state change together, so both sides agree on who
    // frees the object.
    Parser_ParserJNI.Parser_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    Parser_ParserJNI.Parser_change_ownership(this, swigCPtr, true);
  }

}
