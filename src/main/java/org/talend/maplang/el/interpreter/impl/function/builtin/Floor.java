/*
 * Rounds a number down to the nearest whole value and returns it as a double.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Floor extends AbstractExprLangFunction {

    public static final String NAME = "floor";

    public Floor() {
        super(NAME, RESULT_DOUBLE_CLASS, 1, new String[] { "number" });
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, Number.class);
        // Math.floor rounds toward negative infinity: 2.7 gives 2.0 and -2.3 gives -3.0, not -2.0.
        // The result stays a double, so no integer overflow can occur.
        return Math.floor(exprValue(context, parms[0]).doubleValue());
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

}
