/*
 * Raises the first numeric argument to the power of the second using Math.pow on doubles, so the
 * result is always a Double.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Power function : first argument to the second argument power.
 * Example power(2, 3) -> 8
 */
public class Power extends AbstractExprLangFunction {

    public static final String NAME = "power";

    public Power() {
        super(NAME, RESULT_DOUBLE_CLASS, 2, DselArgType.NUMBER_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call( ExprLangContext context, Object ... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);

        checkArgumentClass(parms, 0, Number.class);
        checkArgumentClass(parms, 1, Number.class);

        // Both operands are converted to double, so power(2, 3) gives 8.0 rather than the integer
        // 8.
        double arg1 = exprValue(context, parms[0]).doubleValue();
        double arg2 = exprValue(context, parms[1]).doubleValue();

        // A zero base with a negative exponent is rejected instead of returning infinity. Negative
        // zero also equals 0 and is caught too.
        if (arg1 == 0 && arg2 < 0)
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidArgumentValues", getName(), 0));

        // A negative base with a fractional exponent, such as power(-8, 0.5), yields NaN from
        // Math.pow, and it is returned unchanged.
        return Math.pow(arg1, arg2);
    }

    @Override
    public Object call(Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }
}
