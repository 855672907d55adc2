/*
 * Native entry points for the MeshFormat invalid value and for the ParserFactory lifecycle and
 * queries.
 */
package com.welvatix.renderingengine.parser;

public class ParserFactory_ParserJNI {
    public static final native int FORMAT_INVALID_get();

    public static final native long new_ParserFactory();

    public static final native void delete_ParserFactory(long jarg1);

    /**
     * Each call takes the native factory pointer together with its Java wrapper, plus a FILE
     * pointer or a format integer.
     */
    public static final native long ParserFactory_getInstance__SWIG_0(long jarg1, ParserFactory jarg1_, long jarg2);

    public static final native long ParserFactory_getInstance__SWIG_1(long jarg1, ParserFactory jarg1_, int jarg2);

    public static final native boolean ParserFactory_isMobiFile(long jarg1, ParserFactory jarg1_, long jarg2);
}
