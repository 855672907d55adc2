/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of ParserFactory_ParserJNI, listed in shadows= of robolectric.properties. A
 * factory and its parser are handles in the stand-in's handle table
 * (ShadowControllerContext_ControllerJNI); every valid mesh format has the one parser
 * (ShadowParser_ParserJNI).
 */
package com.welvatix.renderingengine.parser;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ParserFactory_ParserJNI.class, isInAndroidSdk = false)
public class ShadowParserFactory_ParserJNI {

    private static long parser;

    @Implementation
    protected static long new_ParserFactory() {
        return ShadowControllerContext_ControllerJNI.keep("ParserFactory");
    }

    @Implementation
    protected static void delete_ParserFactory(long handle) {
        ShadowControllerContext_ControllerJNI.drop(handle);
    }

    @Implementation
    protected static synchronized long ParserFactory_getInstance__SWIG_1(long handle, ParserFactory factory, int format) {
        if (format == MeshFormat.FORMAT_INVALID.swigValue()) {
            return 0;
        }
        if (parser == 0) {
            parser = ShadowControllerContext_ControllerJNI.keep("Parser");
        }
        return parser;
    }
}
