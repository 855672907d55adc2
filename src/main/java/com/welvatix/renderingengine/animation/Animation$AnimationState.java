/*
 * Enum-like class that maps the five animation states to ints for native calls.
 * Animation.getAnimationState() turns the native int back into a constant through swigToEnum.
 */
package com.welvatix.renderingengine.animation;

public final class Animation$AnimationState {
    public final static Animation$AnimationState ANIMATION_UNINITIALIZED = new Animation$AnimationState("ANIMATION_UNINITIALIZED");
    public final static Animation$AnimationState ANIMATION_INITIALIZED = new Animation$AnimationState("ANIMATION_INITIALIZED");
    public final static Animation$AnimationState ANIMATION_PLAYING = new Animation$AnimationState("ANIMATION_PLAYING");
    public final static Animation$AnimationState ANIMATION_PAUSED = new Animation$AnimationState("ANIMATION_PAUSED");
    public final static Animation$AnimationState ANIMATION_STOPPED = new Animation$AnimationState("ANIMATION_STOPPED");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static Animation$AnimationState swigToEnum(int swigValue) {
      // The fast path indexes swigValues by the value itself, which works while each value equals
      // its position. Otherwise it does a linear scan, and it throws IllegalArgumentException when
      // no constant has the value. For example, 2 returns ANIMATION_PLAYING directly, while 9
      // throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Animation$AnimationState.class + " with value " + swigValue);
    }

    private Animation$AnimationState(String swigName) {
      this.swigName = swigName;
      // Static initializers run in textual order, so the constants are built before the
      // initializer of swigNext and read its default 0. They take the values 0 to 4, and swigNext
      // is then reset to 0.
      this.swigValue = swigNext++;
    }

    private Animation$AnimationState(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      // Numbering of any later constant built with the one-name constructor continues from the
      // given value plus one.
      swigNext = swigValue+1;
    }

    private Animation$AnimationState(String swigName, Animation$AnimationState swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    private static Animation$AnimationState[] swigValues = { ANIMATION_UNINITIALIZED, ANIMATION_INITIALIZED, ANIMATION_PLAYING, ANIMATION_PAUSED, ANIMATION_STOPPED };
    private static int swigNext = 0;
  }
