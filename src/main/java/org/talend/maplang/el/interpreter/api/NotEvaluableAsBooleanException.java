/*
 * Exception type under ExprInterpreterException whose six constructors each forward their
 * arguments unchanged to the matching superclass constructor. Callers can attach the DslContent
 * and Range of the expression, a cause, a plain message, or nothing. The no-argument form uses the
 * superclass default.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

public class NotEvaluableAsBooleanException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public NotEvaluableAsBooleanException() {
    }

    public NotEvaluableAsBooleanException(String msg, Throwable cause, DslContent dslContent, Range range) {
        super(msg, cause, dslContent, range);
    }

    public NotEvaluableAsBooleanException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }

    public NotEvaluableAsBooleanException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NotEvaluableAsBooleanException(String msg) {
        super(msg);
    }

    public NotEvaluableAsBooleanException(Throwable cause) {
        super(cause);
    }
}
