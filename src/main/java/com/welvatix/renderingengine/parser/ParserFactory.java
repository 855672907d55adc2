/*
 * Handle for a native factory that picks a Parser either from the contents of an open FILE or from
 * a MeshFormat value, and can test whether a file is in the Mobi format.
 */
package com.welvatix.renderingengine.parser;

public class ParserFactory {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ParserFactory(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ParserFactory obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Frees the native factory only when this handle owns it; the pointer is zeroed either way,
      // so a later call does nothing.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ParserFactory_ParserJNI.delete_ParserFactory(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ParserFactory() {
    this(ParserFactory_ParserJNI.new_ParserFactory(), true);
  }

  public Parser getInstance(SWIGTYPE_p_FILE fp) {
    long cPtr = ParserFactory_ParserJNI.ParserFactory_getInstance__SWIG_0(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(fp));
    // Returned parsers do not own their native objects; null means the factory gave no parser for
    // this input.
    return (cPtr == 0) ? null : new Parser(cPtr, false);
  }

  public Parser getInstance(MeshFormat nFormatKey) {
    // nFormatKey must be non-null; its integer value is what crosses to native code.
    long cPtr = ParserFactory_ParserJNI.ParserFactory_getInstance__SWIG_1(swigCPtr, this, nFormatKey.swigValue());
    return (cPtr == 0) ? null : new Parser(cPtr, false);
  }

  public boolean isMobiFile(SWIGTYPE_p_FILE fp) {
    return ParserFactory_ParserJNI.ParserFactory_isMobiFile(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(fp));
  }

}
