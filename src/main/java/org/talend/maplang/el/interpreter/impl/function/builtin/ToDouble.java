package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a Double supported value type.
 * <p/>
 * DSEL Result type: Double
 */
public class ToDouble extends AbstractExprLangFunction {

    public static final String NAME = "toDouble";

    public ToDouble() {
        super(NAME, RESULT_DOUBLE_CLASS, 1, new String[] {"any"});
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        // Nothing checks the argument's class here, so doubleValue alone decides which inputs
        // convert and how a failure is reported.
        return exprValue(context, parms[0]).doubleValue();
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Calling without a context is not supported and always throws.
        throw new UnsupportedOperationException();
    }
}
