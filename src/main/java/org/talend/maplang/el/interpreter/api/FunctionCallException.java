/*
 * Exception type under ExprInterpreterException whose six constructors each pass their message,
 * cause, DSL content and source range unchanged to the matching superclass constructor. The
 * no-argument constructor relies on the superclass default.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

public class FunctionCallException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public FunctionCallException() {
    }

    public FunctionCallException(String msg, Throwable cause, DslContent dslContent, Range range) {
        super(msg, cause, dslContent, range);
    }

    public FunctionCallException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }

    public FunctionCallException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public FunctionCallException(String msg) {
        super(msg);
    }

    public FunctionCallException(Throwable cause) {
        super(cause);
    }

}
