/*
 * Implements "round" for one numeric argument using Math.round, which rounds ties toward positive
 * infinity. A Float argument goes through the float overload and yields an int. Every other number
 * is converted to double and yields a long.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Round extends AbstractExprLangFunction {

    public static final String NAME = "round";

    public Round() {
        super(NAME, RESULT_INT_CLASSES, 1, new String[] { "number" });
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
        // Returns an int or a long, depending on argument type
        ExprValue arg = exprValue(context, parms[0]);
        // For 2.5f the float branch returns the int 3. For -2.5 the double branch returns the long
        // -2, because ties round upward.
        if (arg.isFloat()) {
            return Math.round(((Float) parms[0]).floatValue());
        } else {
            return Math.round(arg.doubleValue());
        }
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

}
