/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

/**
 * Thrown by the parser for an expression it cannot read.
 */
public class ExprLangException extends DSLException {

    private static final long serialVersionUID = 1L;

    public ExprLangException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }
}
