/*
 * JNI bridge for Parser, matching the ParserInterface bridge with native entry points for
 * construction, deletion, parsing and ownership. It adds SwigDirector upcalls that route native
 * virtual calls into the Java Parser object. The SwigExplicitParser variants call the Parser
 * implementation without virtual dispatch, and Parser uses them for subclasses so a Java override
 * that calls super does not land back in itself. Parser_SWIGUpcast converts a Parser pointer into
 * the interface pointer that the base-class handle stores.
 */
package com.welvatix.renderingengine.parser;

import com.welvatix.renderingengine.accessory.AccessoryObject;
import com.welvatix.renderingengine.animation.Animation;
import com.welvatix.renderingengine.object3d.Object3D;

public class Parser_ParserJNI {
    public final static native long new_Parser();

    public final static native void delete_Parser(long jarg1);

    public final static native long Parser_parse__SWIG_0(long jarg1, Parser jarg1_, String jarg2, String jarg3);

    public final static native long Parser_parse__SWIG_1(long jarg1, Parser jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native long Parser_parseAccessory__SWIG_0(long jarg1, Parser jarg1_, String jarg2, String jarg3);

    public final static native long Parser_parseAccessory__SWIG_1(long jarg1, Parser jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native long Parser_parseAnimation__SWIG_0(long jarg1, Parser jarg1_, String jarg2, String jarg3);

    public final static native long Parser_parseAnimation__SWIG_1(long jarg1, Parser jarg1_, String jarg2, String jarg3, long jarg4);

    /**
     * jself.parse returns a SkeletalAnimationObject3D wrapper, and native code receives its
     * Object3D pointer.
     */
    public static long SwigDirector_Parser_parse__SWIG_0(Parser jself, String sFileName, String sParserKey) {
        return Object3D.getCPtr(jself.parse(sFileName, sParserKey));
    }

    public static long SwigDirector_Parser_parse__SWIG_1(Parser jself, String sFileName, String sParserKey, long fp) {
        // A zero fp arrives in Java as null, matching what getCPtr turns null back into.
        return Object3D.getCPtr(jself.parse(sFileName, sParserKey, (fp == 0) ? null : new SWIGTYPE_p_FILE(fp, false)));
    }

    public static long SwigDirector_Parser_parseAccessory__SWIG_0(Parser jself, String sFileName, String sParserKey) {
        return AccessoryObject.getCPtr(jself.parseAccessory(sFileName, sParserKey));
    }

    public static long SwigDirector_Parser_parseAccessory__SWIG_1(Parser jself, String sFileName, String sParserKey, long fp) {
        return AccessoryObject.getCPtr(jself.parseAccessory(sFileName, sParserKey, (fp == 0) ? null : new SWIGTYPE_p_FILE(fp, false)));
    }

    public static long SwigDirector_Parser_parseAnimation__SWIG_0(Parser jself, String sFileName, String sParserKey) {
        return Animation.getCPtr(jself.parseAnimation(sFileName, sParserKey));
    }

    public static long SwigDirector_Parser_parseAnimation__SWIG_1(Parser jself, String sFileName, String sParserKey, long fp) {
        return Animation.getCPtr(jself.parseAnimation(sFileName, sParserKey, (fp == 0) ? null : new SWIGTYPE_p_FILE(fp, false)));
    }

    /**
     * Used by Parser.parse when the instance's class is a subclass of Parser rather than Parser
     * itself.
     */
    public final static native long Parser_parseSwigExplicitParser__SWIG_0(long jarg1, Parser jarg1_, String jarg2, String jarg3);

    public final static native long Parser_parseSwigExplicitParser__SWIG_1(long jarg1, Parser jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native long Parser_parseAccessorySwigExplicitParser__SWIG_0(long jarg1, Parser jarg1_, String jarg2, String jarg3);

    public final static native long Parser_parseAccessorySwigExplicitParser__SWIG_1(long jarg1, Parser jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native long Parser_parseAnimationSwigExplicitParser__SWIG_0(long jarg1, Parser jarg1_, String jarg2, String jarg3);

    public final static native long Parser_parseAnimationSwigExplicitParser__SWIG_1(long jarg1, Parser jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native void Parser_director_connect(Parser obj, long cptr, boolean mem_own, boolean weak_global);

    public final static native void Parser_change_ownership(Parser obj, long cptr, boolean take_or_release);

    /**
     * Gives the base-class handle a pointer of the interface type for the same native object.
     */
    public final static native long Parser_SWIGUpcast(long jarg1);

    private final static native void swig_module_init();

    static {
        // Registers the upcalls when the class loads, so it runs before any native Parser can call
        // back into Java.
        swig_module_init();
    }
}
