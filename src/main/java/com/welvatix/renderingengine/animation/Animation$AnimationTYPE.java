/*
 * Enum-like class for the animation kinds, converted to and from native ints the same way as the
 * states. Only ANIMATION_UNKNOWN takes its value from native code, and the other constants number
 * on from it.
 */
package com.welvatix.renderingengine.animation;

public final class Animation$AnimationTYPE {
    /**
     * The native getter runs during class initialization, so the native library must already be
     * loaded when this class is first used. If it returns k, the following constants get k+1
     * through k+7 in order, so ANIMATION_CAMERA is k+7.
     */
    public final static Animation$AnimationTYPE ANIMATION_UNKNOWN = new Animation$AnimationTYPE("ANIMATION_UNKNOWN", Animation_AnimationJNI.Animation_ANIMATION_UNKNOWN_get());
    public final static Animation$AnimationTYPE ANIMATION_POSITION = new Animation$AnimationTYPE("ANIMATION_POSITION");
    public final static Animation$AnimationTYPE ANIMATION_ORIENTATION = new Animation$AnimationTYPE("ANIMATION_ORIENTATION");
    public final static Animation$AnimationTYPE ANIMATION_MODEL = new Animation$AnimationTYPE("ANIMATION_MODEL");
    public final static Animation$AnimationTYPE ANIMATION_SPRITE = new Animation$AnimationTYPE("ANIMATION_SPRITE");
    public final static Animation$AnimationTYPE ANIMATION_ALPHA = new Animation$AnimationTYPE("ANIMATION_ALPHA");
    public final static Animation$AnimationTYPE ANIMATION_SET = new Animation$AnimationTYPE("ANIMATION_SET");
    public final static Animation$AnimationTYPE ANIMATION_CAMERA = new Animation$AnimationTYPE("ANIMATION_CAMERA");

    public final int swigValue() {
	return swigValue;
    }

    public String toString() {
	return swigName;
    }

    public static Animation$AnimationTYPE swigToEnum(int swigValue) {
	// The fast path only succeeds when k is 0, so every value equals its index. For any other k,
	// lookups fall through to the scan, which still finds each constant or throws.
	if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
	    return swigValues[swigValue];
	for (int i = 0; i < swigValues.length; i++)
	    if (swigValues[i].swigValue == swigValue)
		return swigValues[i];
	throw new IllegalArgumentException("No enum " + Animation$AnimationTYPE.class + " with value " + swigValue);
    }

    private Animation$AnimationTYPE(String swigName) {
	this.swigName = swigName;
	this.swigValue = swigNext++;
    }

    private Animation$AnimationTYPE(String swigName, int swigValue) {
	this.swigName = swigName;
	this.swigValue = swigValue;
	// Setting swigNext here is what makes the one-name constructors below continue counting after
	// the native value.
	swigNext = swigValue + 1;
    }

    private Animation$AnimationTYPE(String swigName, Animation$AnimationTYPE swigEnum) {
	this.swigName = swigName;
	this.swigValue = swigEnum.swigValue;
	swigNext = this.swigValue + 1;
    }

    private final int swigValue;
    private final String swigName;
    private static Animation$AnimationTYPE[] swigValues = { ANIMATION_UNKNOWN, ANIMATION_POSITION, ANIMATION_ORIENTATION, ANIMATION_MODEL, ANIMATION_SPRITE, ANIMATION_ALPHA, ANIMATION_SET, ANIMATION_CAMERA };
    private static int swigNext = 0;
}
