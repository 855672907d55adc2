/*
 * Exposes a native skeletal animation object to Java through static JNI calls on
 * SkeletalAnimationObject3D_3DObjectJNI, with every method forwarding this object's native address
 * along with the Java instance itself. Each instance keeps its own address in swigCPtr, while the
 * superclass holds the upcast address of the same native object. The inherited swigCMemOwn flag
 * decides whether delete frees native memory. Most overridable methods choose their native entry
 * by runtime class: an exact instance takes the plain entry, and a subclass instance takes the
 * SwigExplicit entry.
 */
package com.welvatix.renderingengine.object3d;

import com.welvatix.renderingengine.accessory.RigidAccessoryObject;
import com.welvatix.renderingengine.animation.Animation;

public class SkeletalAnimationObject3D extends AnimatingObject3D {
	/**
	 * Native address typed as this class; set to zero by delete, after which native calls receive
	 * a null pointer.
	 */
	private transient long swigCPtr;

	/**
	 * The upcast address goes to the superclass and the raw address is kept here, so both layers
	 * track the same native object; cMemoryOwn decides whether delete frees it.
	 */
	public SkeletalAnimationObject3D(long cPtr, boolean cMemoryOwn) {
		super(SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Mapping null to 0 lets callers pass a missing object as a null native pointer without
	 * checking first.
	 */
	public static long getCPtr(SkeletalAnimationObject3D obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public boolean attachRigidAccessory(RigidAccessoryObject rigidAccessory) {
		// getClass() is compared exactly, so a subclass instance is always sent to the explicit
		// entry, even if it does not override this method; the accessory is passed both as an
		// address and as a Java reference.
		return (getClass() == SkeletalAnimationObject3D.class) ? SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_attachRigidAccessory(swigCPtr, this, RigidAccessoryObject.getCPtr(rigidAccessory), rigidAccessory) : SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_attachRigidAccessorySwigExplicitSkeletalAnimationObject3D(swigCPtr, this, RigidAccessoryObject.getCPtr(rigidAccessory), rigidAccessory);
	}

	public boolean detachRigidAccessory(RigidAccessoryObject rigidAccessory) {
		return (getClass() == SkeletalAnimationObject3D.class) ? SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_detachRigidAccessory(swigCPtr, this, RigidAccessoryObject.getCPtr(rigidAccessory), rigidAccessory) : SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_detachRigidAccessorySwigExplicitSkeletalAnimationObject3D(swigCPtr, this, RigidAccessoryObject.getCPtr(rigidAccessory), rigidAccessory);
	}

	public SkeletalAnimationObject3D() {
		// The native object is created and owned here, and director_connect links it back to this
		// instance; that call must come after this(...), which sets swigCPtr.
		this(SkeletalAnimationObject3D_3DObjectJNI.new_SkeletalAnimationObject3D__SWIG_0(), true);
		SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	public SkeletalAnimationObject3D(SkeletalAnimationObject3D other) {
		// Copies the native state of other into a new native object that this wrapper owns and
		// then connects to.
		this(SkeletalAnimationObject3D_3DObjectJNI.new_SkeletalAnimationObject3D__SWIG_1(SkeletalAnimationObject3D.getCPtr(other), other), true);
		SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	protected void finalize() {
		// Falls back to delete when the wrapper is collected without an explicit delete; a second
		// delete does nothing because swigCPtr is already zero.
		delete();
	}

	/**
	 * The flag is cleared before the native delete, so even concurrent or repeated calls free the
	 * object at most once; super.delete then clears the base address too.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SkeletalAnimationObject3D_3DObjectJNI.delete_SkeletalAnimationObject3D(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	protected void swigDirectorDisconnect() {
		// Clearing ownership first makes the following delete only drop the pointers without
		// freeing the native object.
		swigCMemOwn = false;
		delete();
	}

	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		// Notifies the native side so its link to this instance matches the ownership flag held in
		// Java.
		SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_change_ownership(this, swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_change_ownership(this, swigCPtr, true);
	}

	public static SkeletalAnimationObject3D dynamic_cast(AnimatingObject3D exist_object) {
		// A failed native cast yields 0 and therefore null. A successful cast wraps without
		// ownership, so deleting the result leaves the native object alive.
		long cPtr = SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_dynamic_cast(AnimatingObject3D.getCPtr(exist_object), exist_object);
		return (cPtr == 0) ? null : new SkeletalAnimationObject3D(cPtr, false);
	}

	public boolean addAnimation(Animation animation) {
		return (getClass() == SkeletalAnimationObject3D.class) ? SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_addAnimation(swigCPtr, this, Animation.getCPtr(animation), animation) : SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_addAnimationSwigExplicitSkeletalAnimationObject3D(swigCPtr, this, Animation.getCPtr(animation), animation);
	}

	public SWIGTYPE_p_GluedSkeleton getGluedSkeleton() {
		long cPtr = SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_getGluedSkeleton(swigCPtr, this);
		// Returns a non-owning handle, or null when the native side has no skeleton.
		return (cPtr == 0) ? null : new SWIGTYPE_p_GluedSkeleton(cPtr, false);
	}

	public void dump(SWIGTYPE_p_FILE fp) {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_dump(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(fp));
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_dumpSwigExplicitSkeletalAnimationObject3D(swigCPtr, this, SWIGTYPE_p_FILE.getCPtr(fp));
	}

	protected void onAddedToScene(SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer renderer) {
		// Same exact-class routing as attachRigidAccessory; renderer is passed only as an address.
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_onAddedToScene(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderer));
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_onAddedToSceneSwigExplicitSkeletalAnimationObject3D(swigCPtr, this, SWIGTYPE_p_WelvaTix__RenderingEngine__Renderer.getCPtr(renderer));
	}

	protected void onRemovedFromScene() {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_onRemovedFromScene(swigCPtr, this);
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_onRemovedFromSceneSwigExplicitSkeletalAnimationObject3D(swigCPtr, this);
	}

	protected void onAnimationUpdate(SWIGTYPE_p_ModelAnimation animation) {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_onAnimationUpdate(swigCPtr, this, SWIGTYPE_p_ModelAnimation.getCPtr(animation));
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_onAnimationUpdateSwigExplicitSkeletalAnimationObject3D(swigCPtr, this, SWIGTYPE_p_ModelAnimation.getCPtr(animation));
	}

	protected void saveProperty(Animation animation) {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_saveProperty(swigCPtr, this, Animation.getCPtr(animation), animation);
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_savePropertySwigExplicitSkeletalAnimationObject3D(swigCPtr, this, Animation.getCPtr(animation), animation);
	}

	protected void restoreProperty(Animation animation) {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_restoreProperty(swigCPtr, this, Animation.getCPtr(animation), animation);
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_restorePropertySwigExplicitSkeletalAnimationObject3D(swigCPtr, this, Animation.getCPtr(animation), animation);
	}

	protected void updateAnimatingProperty(SWIGTYPE_p_AnimationPropertyHolder holder) {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_updateAnimatingProperty(swigCPtr, this, SWIGTYPE_p_AnimationPropertyHolder.getCPtr(holder));
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_updateAnimatingPropertySwigExplicitSkeletalAnimationObject3D(swigCPtr, this, SWIGTYPE_p_AnimationPropertyHolder.getCPtr(holder));
	}

	public void setFlip(boolean flip) {
		if (getClass() == SkeletalAnimationObject3D.class)
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_setFlip(swigCPtr, this, flip);
		else
			SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_setFlipSwigExplicitSkeletalAnimationObject3D(swigCPtr, this, flip);
	}

	/**
	 * Unlike the dispatching methods, this and setRotateDelta always call one native entry,
	 * whatever the runtime class.
	 */
	public void setTransDelta(SWIGTYPE_p_DeltaTrans transDelta) {
		SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_setTransDelta(swigCPtr, this, SWIGTYPE_p_DeltaTrans.getCPtr(transDelta));
	}

	public void setRotateDelta(SWIGTYPE_p_DeltaRotate rotateDelta) {
		SkeletalAnimationObject3D_3DObjectJNI.SkeletalAnimationObject3D_setRotateDelta(swigCPtr, this, SWIGTYPE_p_DeltaRotate.getCPtr(rotateDelta));
	}

}
