/*
 * Rounds one numeric argument up to the nearest whole number and returns a Double whatever the
 * input's numeric type; the context-free call is unsupported.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * function `ceil(p1)`
 *
 */
public class Ceil extends AbstractExprLangFunction {
    public static final String NAME = "ceil";

    public Ceil() {
        super(NAME, RESULT_DOUBLE_CLASS, 1, "number");
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, Number.class);
        // The argument is converted to double first, e.g. 2.1 gives 3.0, -2.1 gives -2.0 and an
        // Integer 7 gives 7.0; a Long beyond 2^53 can lose precision in that conversion.
        return Math.ceil(exprValue(context, parms[0]).doubleValue());
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#call(java.lang.Object[])
     */
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

}
