/*
 * Exception type under ExprValueException whose six constructors each forward their arguments
 * unchanged to the matching superclass constructor. Callers can attach the DslContent and Range of
 * the expression, a cause, a plain message, or nothing. The no-argument form uses the superclass
 * default.
 */
package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

public class NullExprValueException extends ExprValueException {

    private static final long serialVersionUID = 1L;

    public NullExprValueException() {
    }

    public NullExprValueException(String msg, Throwable cause, DslContent dslContent, Range range) {
        super(msg, cause, dslContent, range);
    }

    public NullExprValueException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }

    public NullExprValueException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NullExprValueException(String msg) {
        super(msg);
    }

    public NullExprValueException(Throwable cause) {
        super(cause);
    }

}
