/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.welvatix.renderingengine.animation;

public class Animation_Animation {
}
