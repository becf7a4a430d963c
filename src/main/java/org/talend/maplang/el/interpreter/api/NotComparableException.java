package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

/**
 * Is raised when trying to compare two values that are not of a comparable type. This include the case where one of the
 * values is of an unsupported type.
 *
 */
public class NotComparableException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public NotComparableException() {
    }

    /**
     * These overloads let the error point at the comparison within the expression source. The
     * shorter ones pass only a message or cause up to ExprInterpreterException.
     */
    public NotComparableException(String msg, Throwable cause, DslContent dslContent, Range range) {
        super(msg, cause, dslContent, range);
    }

    public NotComparableException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }

    public NotComparableException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NotComparableException(String msg) {
        super(msg);
    }

    public NotComparableException(Throwable cause) {
        super(cause);
    }
}
