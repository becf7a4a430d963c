/*
 * Implements "sign" for one numeric argument using Math.signum, which returns -1, 0 or 1 in
 * floating form. A Float argument keeps a float result, and every other number is converted to
 * double.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Sign extends AbstractExprLangFunction {

    public static final String NAME = "sign";

    public Sign() {
        super(NAME, RESULT_FLOAT_CLASSES, 1, new String[] { "number" });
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
        // Returns a float or a double, depending on argument type
        ExprValue arg = exprValue(context, parms[0]);
        if (arg.isFloat()) {
            // For -3.7f the result is -1.0f, and for 0 it is 0.0. NaN passes through as NaN in
            // both branches.
            return Math.signum(((Float) parms[0]).floatValue());
        } else {
            return Math.signum(arg.doubleValue());
        }
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

}
