/*
 * Implements toInteger. It takes exactly one argument of any type and returns the Integer produced
 * by the value wrapper's intValue conversion.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to an Integer supported value type.
 * <p/>
 * DSEL Result type: Integer
 */
public class ToInteger extends AbstractExprLangFunction {

    public static final String NAME = "toInteger";

    public ToInteger() {
        super(NAME, RESULT_INTEGER_CLASS, 1, new String[] {"any"});
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        // Nothing checks the argument's class, so intValue alone decides how strings, fractional
        // values or out-of-range numbers are handled.
        return exprValue(context, parms[0]).intValue();
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        // Calling without a context is not supported and always throws.
        throw new UnsupportedOperationException();
    }
}
