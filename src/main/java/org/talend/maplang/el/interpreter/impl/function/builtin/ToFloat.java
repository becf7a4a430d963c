/*
 * Implements toFloat. It takes exactly one argument of any type and returns the Float produced by
 * the value wrapper's floatValue conversion.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a Float supported value type.
 * <p/>
 * DSEL Result type: Float
 */
public class ToFloat extends AbstractExprLangFunction {

    public static final String NAME = "toFloat";

    public ToFloat() {
        super(NAME, RESULT_FLOAT_CLASS, 1, new String[] {"any"});
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        // Nothing checks the argument's class, so floatValue alone decides which inputs convert
        // and whether precision is lost along the way.
        return exprValue(context, parms[0]).floatValue();
    }

    @Override
    public Object call(Object...args) throws ExprLangFunctionException {
        // Only the overload that takes a context works; this one always throws.
        throw new UnsupportedOperationException();
    }
}
