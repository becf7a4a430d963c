package org.talend.maplang.el.interpreter.impl.function;

import org.talend.maplang.el.interpreter.api.FunctionCallException;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

/**
 * Raised by a function for wrong arguments or a failed call. It is not an ExprValueException, so
 * the functions that catch those around their own checks let it through.
 */
public class ExprLangFunctionException extends FunctionCallException {

    private static final long serialVersionUID = 1L;

    public ExprLangFunctionException(String msg) {
        super(msg);
    }

    public ExprLangFunctionException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ExprLangFunctionException(Throwable cause) {
        super(cause);
    }

    public ExprLangFunctionException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }
}
