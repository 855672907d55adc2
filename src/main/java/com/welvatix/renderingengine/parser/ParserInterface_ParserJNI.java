/*
 * JNI bridge for ParserInterface in both directions. The native methods carry Java calls down to
 * the native object, taking its pointer, the Java wrapper, the strings and an optional FILE
 * pointer. The static SwigDirector methods carry native virtual calls up to the Java object jself.
 * They wrap a non-zero FILE pointer in a non-owning handle and turn the Java result back into a
 * pointer, 0 for null. The static initializer registers these callbacks with native code when the
 * class loads.
 */
package com.welvatix.renderingengine.parser;

import com.welvatix.renderingengine.accessory.AccessoryObject;
import com.welvatix.renderingengine.animation.Animation;
import com.welvatix.renderingengine.object3d.Object3D;

public class ParserInterface_ParserJNI {
    public final static native long new_ParserInterface();

    public final static native void delete_ParserInterface(long jarg1);

    public final static native long ParserInterface_parse__SWIG_0(long jarg1, ParserInterface jarg1_, String jarg2, String jarg3);

    public final static native long ParserInterface_parse__SWIG_1(long jarg1, ParserInterface jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native long ParserInterface_parseAccessory__SWIG_0(long jarg1, ParserInterface jarg1_, String jarg2, String jarg3);

    public final static native long ParserInterface_parseAccessory__SWIG_1(long jarg1, ParserInterface jarg1_, String jarg2, String jarg3, long jarg4);

    public final static native long ParserInterface_parseAnimation__SWIG_0(long jarg1, ParserInterface jarg1_, String jarg2, String jarg3);

    public final static native long ParserInterface_parseAnimation__SWIG_1(long jarg1, ParserInterface jarg1_, String jarg2, String jarg3, long jarg4);

    /**
     * Dispatch on jself's runtime class means a Java subclass override runs; a null result goes
     * back to native code as 0.
     */
    public static long SwigDirector_ParserInterface_parse__SWIG_0(ParserInterface jself, String sFileName, String sParserKey) {
        return Object3D.getCPtr(jself.parse(sFileName, sParserKey));
    }

    public static long SwigDirector_ParserInterface_parse__SWIG_1(ParserInterface jself, String sFileName, String sParserKey, long fp) {
        // A zero fp becomes null rather than a handle holding 0, so Java code sees a missing file
        // as null.
        return Object3D.getCPtr(jself.parse(sFileName, sParserKey, (fp == 0) ? null : new SWIGTYPE_p_FILE(fp, false)));
    }

    public static long SwigDirector_ParserInterface_parseAccessory__SWIG_0(ParserInterface jself, String sFileName, String sParserKey) {
        return AccessoryObject.getCPtr(jself.parseAccessory(sFileName, sParserKey));
    }

    public static long SwigDirector_ParserInterface_parseAccessory__SWIG_1(ParserInterface jself, String sFileName, String sParserKey, long fp) {
        return AccessoryObject.getCPtr(jself.parseAccessory(sFileName, sParserKey, (fp == 0) ? null : new SWIGTYPE_p_FILE(fp, false)));
    }

    public static long SwigDirector_ParserInterface_parseAnimation__SWIG_0(ParserInterface jself, String sFileName, String sParserKey) {
        return Animation.getCPtr(jself.parseAnimation(sFileName, sParserKey));
    }

    public static long SwigDirector_ParserInterface_parseAnimation__SWIG_1(ParserInterface jself, String sFileName, String sParserKey, long fp) {
        return Animation.getCPtr(jself.parseAnimation(sFileName, sParserKey, (fp == 0) ? null : new SWIGTYPE_p_FILE(fp, false)));
    }

    /**
     * weak_global selects how native code holds its reference back to obj; both constructors pass
     * true.
     */
    public final static native void ParserInterface_director_connect(ParserInterface obj, long cptr, boolean mem_own, boolean weak_global);

    public final static native void ParserInterface_change_ownership(ParserInterface obj, long cptr, boolean take_or_release);

    private final static native void swig_module_init();

    static {
        // Runs once when the class is first used, before any upcall can arrive.
        swig_module_init();
    }
}
