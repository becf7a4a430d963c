/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

/**
 * A place in the expression text. The stand-in parser reports places as a Range, so it builds
 * none.
 */
public class Location {
}
