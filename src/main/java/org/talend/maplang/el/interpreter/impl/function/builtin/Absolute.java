/*
 * Computes the absolute value of one numeric argument, keeping the input's numeric type where it
 * recognises it. The context call checks the argument, wraps it as an ExprValue to learn its kind,
 * and then picks the matching abs; the context-free call is unsupported.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Absolute extends AbstractExprLangFunction {
    public static final String NAME = "abs";

    public Absolute() {
        super(NAME, RESULT_NUMBER_CLASSES, 1, "number");
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, Number.class);
        ExprValue arg = exprValue(context, parms[0]);
        // The type tests choose the cast for the raw argument, so Long stays Long, Integer stays
        // Integer, Float stays Float and BigDecimal stays BigDecimal; Math.abs of Long.MIN_VALUE
        // or Integer.MIN_VALUE returns that same negative value.
        if (arg.isLong()) {
            return Math.abs((Long)parms[0]);
        } else if (arg.isInteger()) {
            return Math.abs((Integer)parms[0]);
        } else if (arg.isFloat()) {
            return Math.abs((Float)parms[0]);
        } else if (arg.isBigDecimal()) {
            return ((BigDecimal)parms[0]).abs();
        }
        // Any other Number, such as a Double, goes through doubleValue, so the result is a Double,
        // e.g. -2.5 gives 2.5.
        return Math.abs(arg.doubleValue());
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#call(java.lang.Object[])
     */
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

}
