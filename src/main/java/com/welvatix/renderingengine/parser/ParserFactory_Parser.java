/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvatix.renderingengine.parser;

public class ParserFactory_Parser {
}
