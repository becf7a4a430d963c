/*
 * Implements toLong. It takes exactly one argument of any type and returns the Long produced by
 * the value wrapper's longValue conversion.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a Long supported value type.
 * <p/>
 * DSEL Result type: Long
 */
public class ToLong extends AbstractExprLangFunction {

    public static final String NAME = "toLong";

    public ToLong() {
        super(NAME, RESULT_LONG_CLASS, 1, new String[] {"any"});
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        // Nothing checks the argument's class, so longValue alone decides how strings and
        // fractional values are handled.
        return exprValue(context, parms[0]).longValue();
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        // Only the overload that takes a context works; this one always throws.
        throw new UnsupportedOperationException();
    }
}
