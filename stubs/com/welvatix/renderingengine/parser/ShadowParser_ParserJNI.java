/*
 * Stand-in for the native rendering engine in the MobiController library (not to be had): a
 * Robolectric shadow of Parser_ParserJNI, listed in shadows= of robolectric.properties. It does not
 * read the engine's mesh or animation formats: parsing a file (folder, name) that exists gives a new
 * record in the stand-in's handle table (ShadowControllerContext_ControllerJNI) holding that file,
 * a missing file gives 0, as a failed parse does.
 */
package com.welvatix.renderingengine.parser;

import com.welvatix.controller.controller.ShadowControllerContext_ControllerJNI;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Parser_ParserJNI.class, isInAndroidSdk = false)
public class ShadowParser_ParserJNI {

    private static long parse(String folder, String name) {
        File file = new File(folder, name);
        return file.isFile() ? ShadowControllerContext_ControllerJNI.keep(file) : 0;
    }

    @Implementation protected static long Parser_SWIGUpcast(long handle) { return handle; }
    @Implementation protected static long Parser_parse__SWIG_0(long h, Parser p, String folder, String name) { return parse(folder, name); }
    @Implementation protected static long Parser_parseAccessory__SWIG_0(long h, Parser p, String folder, String name) { return parse(folder, name); }
    @Implementation protected static long Parser_parseAnimation__SWIG_0(long h, Parser p, String folder, String name) { return parse(folder, name); }
}
