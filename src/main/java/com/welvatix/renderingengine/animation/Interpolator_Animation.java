/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvatix.renderingengine.animation;

public class Interpolator_Animation {
}
