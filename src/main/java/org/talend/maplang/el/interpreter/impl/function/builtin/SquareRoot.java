/*
 * Implements "sqrt", which returns the square root of one number as a double. Negative values are
 * rejected with the invalidNegativeArg message naming argument position 1, instead of letting
 * Math.sqrt produce NaN.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class SquareRoot extends AbstractExprLangFunction {

    public static final String NAME = "sqrt";

    public SquareRoot() {
        super(NAME, RESULT_DOUBLE_CLASS, 1, new String[] { "number" });
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms)
            throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, Number.class);
        double value = exprValue(context, parms[0]).doubleValue();
        // NaN and -0.0 both fail this comparison, so they reach Math.sqrt, which returns NaN and
        // -0.0 respectively. For 9 the result is 3.0.
        if (value < 0) {
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidNegativeArg",
                    getName(), 1));
        }
        return Math.sqrt(value);
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

}
