/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

/**
 * Base of the errors about an expression. The content, range and location, when known, tell where
 * in the expression the error is.
 */
public class DSLException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private DslContent dslContent;

    private Range range;

    private Location location;

    public DSLException() {
    }

    public DSLException(String msg) {
        super(msg);
    }

    public DSLException(Throwable cause) {
        super(cause);
    }

    public DSLException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSLException(String msg, DslContent dslContent, Range range) {
        this(msg, null, dslContent, range);
    }

    public DSLException(String msg, Throwable cause, DslContent dslContent, Range range) {
        super(msg, cause);
        this.dslContent = dslContent;
        this.range = range;
    }

    public DSLException(String msg, DslContent dslContent, Location location) {
        super(msg);
        this.dslContent = dslContent;
        this.location = location;
    }

    public Range getRange() {
        return range;
    }
}
