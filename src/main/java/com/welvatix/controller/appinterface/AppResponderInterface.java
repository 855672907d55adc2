/*
 * Java handle to a native responder, holding its address and a flag for whether Java owns it. The
 * no-argument constructor creates the native object and links this Java object to it, so native
 * code can reach Java overrides of the command methods. delete, also run from finalize, frees the
 * native object only when it is owned, then zeroes the address.
 */
package com.welvatix.controller.appinterface;

import com.welvatix.controller.controller.Command;

public class AppResponderInterface {
  /**
   * Zero means no native object is attached, either because none was set or because it has already
   * been released.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public AppResponderInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AppResponderInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so a delete racing finalize cannot free the object twice; a second call finds
   * the address zero and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AppResponderInterface_AppInterfaceJNI.delete_AppResponderInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AppResponderInterface() {
    this(AppResponderInterface_AppInterfaceJNI.new_AppResponderInterface(), true);
    // Runs after this(...), so swigCPtr already holds the new address when it is linked.
    AppResponderInterface_AppInterfaceJNI.AppResponderInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public boolean executeCommand(Command proto) {
    return AppResponderInterface_AppInterfaceJNI.AppResponderInterface_executeCommand(swigCPtr, this, Command.getCPtr(proto), proto);
  }

  public void postCommand(Command proto) {
    AppResponderInterface_AppInterfaceJNI.AppResponderInterface_postCommand(swigCPtr, this, Command.getCPtr(proto), proto);
  }

  public void postCommandDelayed(Command proto, long delay) {
    AppResponderInterface_AppInterfaceJNI.AppResponderInterface_postCommandDelayed(swigCPtr, this, Command.getCPtr(proto), proto, delay);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    AppResponderInterface_AppInterfaceJNI.AppResponderInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    AppResponderInterface_AppInterfaceJNI.AppResponderInterface_change_ownership(this, swigCPtr, true);
  }

}
