/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

import org.talend.maplang.el.parser.model.ELNode;

/**
 * The functions an expression may call, asked by the parser for each call it builds.
 */
public interface DSLFunctions {

    boolean isFunction(String name);

    void validateArguments(DslContent content, String name, ELNode... args);
}
